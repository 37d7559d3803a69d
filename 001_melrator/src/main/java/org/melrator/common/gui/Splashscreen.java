/*
 * Shows a centred splash image in a borderless window while a task runs on the calling thread, and
 * keeps the window up for at least a given time.
 */
package org.melrator.common.gui;

import java.awt.BorderLayout;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JWindow;

import org.melrator.image.Image;
import org.melrator.image.ImageLoader;

public class Splashscreen {
	
	/**
	 * Example: a duration of 3000 ms and a task taking 1200 ms sleep a further 1800 ms; a task
	 * taking over 3000 ms returns at once. If the task throws, the exception propagates and the
	 * finally block still disposes the window.
	 */
	public <T> T showAndHideSplash(final long durationInMilliseconds, final Callable<T> backgroundTask) throws Exception{		
		final JWindow window = new JWindow();
		final JPanel content = (JPanel) window.getContentPane();
		window.setSize(569, 404);
		Utils.SetCentralLoc(window);
		final JPanel panel = new ImagePanel(ImageLoader.DEFAULT.getOrDie(Image.SPLASHSCREEN_IMAGE));
		content.add(panel, BorderLayout.CENTER);
		try {
			window.setVisible(true);
		    long now = System.currentTimeMillis();
		    final T result = backgroundTask.call();
		    now = System.currentTimeMillis() - now;
		    final long rest = durationInMilliseconds - now;
		    if(rest > 0){
		    	Thread.sleep(rest);
		    }					
		    return result;
		} finally {
		    window.dispose();
		}		
	}
}
