/*
 * Page object that holds and draws one image on the canvas. The constructor marks it
 * width-resizable and builds its context menu. The change item opens a file chooser and loads the
 * chosen image into the object's info; the copy items export that same image to a file or the
 * clipboard, and the details item opens a dialog on the wrapped image. Draw paints whatever image
 * info holds at paint time, so a new image shows up on the next repaint.
 */
package org.melrator.canvas;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.melrator.ImageDetailsDialog;
import org.melrator.common.Tools;
import org.melrator.common.gui.FileChooser;
import org.melrator.common.lang.Language;
import org.melrator.logic.ComponentType;
import org.melrator.logic.WrappedBufferedImage;
import org.melrator.managers.ImageManager;
import org.melrator.managers.PropsManager;

public class ImageObject extends PageObject { 
	
	public ImageObject(ObjectPanel parent)
	{
		super(parent, ComponentType.Image);
		
		// The width flag is added with a bitwise OR, so option bits already set by the PageObject
		// constructor stay in place.
		options |= WIDTH_RESIZABLE;
		
		SetMenu();
	}
	
	private void SetMenu()
	{                
		JMenuItem itemChange = new JMenuItem(Language.Translate("CHANGE_IMAGE"));
		itemChange.addActionListener(new ActionListener() {            
			@Override
			public void actionPerformed(ActionEvent e) {
                ShowFileChooser();                
			}
		});	
                
                JMenuItem itemImageDetails = new JMenuItem(Language.Translate("IMAGE_DETAILS"));
                itemImageDetails.addActionListener(new ActionListener() {            
			@Override
			public void actionPerformed(ActionEvent e) {
				new ImageDetailsDialog(info.GetWrappedImage());
                                
			}
		});
		
		JMenu itemCopyTo = new JMenu(Language.Translate("COPY_TO"));
		JMenuItem itemFile = new JMenuItem(Language.Translate("FILE"));
		JMenuItem itemClipboard = new JMenuItem(Language.Translate("CLIPBOARD"));
		
		itemFile.addActionListener(new ActionListener() {		
			@Override
			public void actionPerformed(ActionEvent e) {				
				ImageManager.saveImageToFile(info.GetImage());
			}
		});
			
		itemClipboard.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {						
				ImageManager.saveImageToClipboard(info.GetImage());
			}
		});
		
		itemCopyTo.add(itemFile);
		itemCopyTo.add(itemClipboard);
                
		menuItems.add(itemChange);
		// The separator divides the change item from the export and details items, in the order
		// they are added here.
		menuItems.add(new JSeparator());
                
		menuItems.add(itemCopyTo);
		menuItems.add(itemImageDetails);
                
                
		SetMainMenuItem(itemChange);
	}
        
        protected void ShowFileChooser()
        {          
              // The chooser lists the formats ImageIO can write, which need not match the formats
              // it can read.
              String[] formats = ImageIO.getWriterFormatNames();
                
              FileChooser fileChooser = new FileChooser(null, PropsManager.GetPathImage(), formats, Tools.Concat(formats, " "));
              File file = fileChooser.Open();
              
              // If no file is returned, nothing changes, not even the remembered path.
              if (file != null)
              {
                    // The directory is stored before loading, so it is kept even when loading
                    // returns null.
                    PropsManager.SetPathImage(file);
                    
                    WrappedBufferedImage image = ImageManager.loadWrappedImage(file);       		
                    if (image != null)
                    {                        
                            // Swing's repaint only queues a paint request, so the paint that
                            // follows already sees the image set on the next line.
                            parent.repaint();                                      
                            SetImage(image);   
                    }
              }
        }
        
        public void SetImage(WrappedBufferedImage image)
        {
            info.SetImage(image);
        }
        
	@Override
	public void Draw(Graphics2D g)
	{
	    // Example: a 100x50 rectangle at (10,20) gets the image scaled into 99x49 pixels, while
	    // drawRect outlines (10,20) to (110,70). The outline therefore lies over the image's left
	    // and top edges and past its right and bottom edges.
	    Rectangle r = GetScreenRectangle();	
	    
	    Init(g, r);      
	    
	    // Transparent image pixels are painted black, and parent acts as the ImageObserver for
	    // images that are still loading.
	    if (info.GetImage() != null)
	        g.drawImage(info.GetImage(), r.x, r.y, r.width - 1, r.height - 1, Color.BLACK, parent);
	    	        	   
	    // The outline is drawn after the image so it stays visible on top, and it is drawn even
	    // when there is no image.
	    g.setColor(Color.BLACK);
	    g.drawRect(r.x, r.y, r.width, r.height);
	}

}
