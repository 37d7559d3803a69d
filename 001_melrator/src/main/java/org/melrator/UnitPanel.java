/*
 * Edits one Unit value through a spinner paired with a unit combo box, showing percents as whole
 * numbers from 0 to 100 and points as integers from 0 to 500. SetUnit loads a value and picks the
 * spinner model and combo entry from the unit's kind. GetUnit reads the value back, dividing
 * percents by 100. Init wires the spinner to the owning AreaPanel, and changes reach that panel
 * only after the first successful SetUnit.
 */
package org.melrator;

import java.awt.Color;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.melrator.logic.Unit;
import org.jdesktop.layout.GroupLayout;

public class UnitPanel extends javax.swing.JPanel implements Multilanguage{

	private static final long serialVersionUID = -1009492670149416153L;

    public UnitPanel() {
        initComponents();
        SetLanguage();
    }

    public static final String UNIT_FLOAT = "%";
    public static final String UNIT_INT = "pts";

    public void Init(final AreaPanel parent){
        // Reports spinner changes to the parent only once SetUnit has cleared doNotTrigger, so the
        // model swaps and the value set inside the first SetUnit are not reported.
        jSpinner1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!doNotTrigger){
                    parent.SetChanged(UnitPanel.this);
                    doNotTrigger = false;
                }
            }
        });

        DisableKeyboardOnSpinner();
    }

    /**
     * Makes the text field read-only so the value changes only through the arrows. It must run
     * again after every setModel, because the spinner then builds a new default editor with a
     * fresh, editable field.
     */
    private void DisableKeyboardOnSpinner() {
        final JFormattedTextField tf = ((JSpinner.DefaultEditor) jSpinner1.getEditor()).getTextField();
        tf.setEditable(false);
        tf.setBackground(Color.white);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("serial")
	private void initComponents() {

        jComboBox1 = new javax.swing.JComboBox<String>();
        jSpinner1 = new javax.swing.JSpinner();

        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        // The spinner keeps a fixed 52-pixel width and the combo box takes the rest; vertically
        // they share a baseline.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jSpinner1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 52, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jComboBox1, 0, 55, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jSpinner1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jComboBox1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
    }

    @Override
    public void SetLanguage() {
        // Also removes a points entry added by SetUnit, leaving only index 0 until a points unit
        // is set again.
        jComboBox1.removeAllItems();
        jComboBox1.addItem(UNIT_FLOAT);
    }

    public Unit GetUnit() {
        // A disabled panel stands for an absent unit, matching SetUnit(null).
        if (!IsEnabled()) {
            return null;
        }

        return GetSpinnerValue();
    }

    private Unit GetSpinnerValue(){
        String unitType = (String) jComboBox1.getSelectedItem();
        Number val = (Number) jSpinner1.getValue();
        // The combo box holds only UNIT_FLOAT after SetLanguage, so the "pts" branch is reached
        // only after SetUnit was given a points unit; a null selection throws NullPointerException
        // here.
        if (unitType.equals(UNIT_FLOAT)){
            // The spinner shows whole percents and the Unit stores a fraction, so 25 becomes 0.25.
            if (val instanceof Float){
                return new Unit(((Float)val) / 100);
            } else if (val instanceof Double){
                Double d = ((Double)val);
                d = d/100;
                return new Unit(d.floatValue());
            } else if (val instanceof Integer){
                return new Unit(((float)((Integer)val)) / 100);
            } throw new IllegalStateException("Wrong type: " + val.getClass()); 
        } else if (unitType.equals(UNIT_INT)){
            // Fractional spinner values are truncated, so 12.7 would become 12; an Integer is
            // passed on as it is.
            if (val instanceof Float) {
                Float f = (Float) val;
                return new Unit(f.intValue());
            } else if (val instanceof Double){
                Double d = (Double) val;
                return new Unit(d.intValue());
            } else if (val instanceof Integer){
                return new Unit(val);
            } 
            throw new IllegalStateException("Wrong type: " + val);
        } else {
            throw new IllegalStateException("Wrong value selected");
        }
    }

    // Variables declaration
    boolean doNotTrigger = true;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JSpinner jSpinner1;
    // End of variables declaration

    public void SetUnit(Unit u){
        if (u == null){
            SetEnabled(false);
            return;
        }

        // Clamps on the caller's own Unit object; a negative start value would make the spinner
        // model throw.
        if (u.GetValue().floatValue() < 0) {
            u.SetValue(0f);
        }

        if (u.IsPercent()){
            jComboBox1.setSelectedIndex(0);
            float v = (Float)u.GetValue() * 100;
            // Truncates toward zero before the model is built, so a stored 0.257 becomes 25.7 and
            // then 25; the spinner only ever shows whole percents. The small margin keeps a stored
            // 0.53, which gives 52.999996, at 53.
            v = (int) (v + 0.0001f);
            // SpinnerNumberModel throws IllegalArgumentException for a start value outside 0 to
            // 100, so a stored 1.5, giving 150, fails here. The value is set as a double to match
            // the model's Double values.
            jSpinner1.setModel(new SpinnerNumberModel(v, 0.0, 100.0, 1.0));
            DisableKeyboardOnSpinner();
            jSpinner1.setValue((double) v);
            SetEnabled(true);
        } else if (u.IsInt()) {
            // Points are listed once a points unit is set; the percent panels never take one.
            if (jComboBox1.getItemCount() == 1) {
                jComboBox1.addItem(UNIT_INT);
            }
            jComboBox1.setSelectedIndex(1);

            int v = (Integer)u.GetValue();
            // As above, a start value over 500 makes this constructor throw.
            jSpinner1.setModel(new SpinnerNumberModel(v, 0, 500, 1));
            DisableKeyboardOnSpinner();
            jSpinner1.setValue(v);
            SetEnabled(true);
        }else throw new RuntimeException("Unknown type: " + u);


        doNotTrigger = false;
    }

    /**
     * IsEnabled reads only the spinner, so the two controls must be toggled together.
     */
    public void SetEnabled(boolean enabled){
        jComboBox1.setEnabled(enabled);
        jSpinner1.setEnabled(enabled);
    }

    public boolean IsEnabled() {
        return jSpinner1.isEnabled();
    }

    /**
     * Ignores the enabled state, unlike GetUnit; a percent comes back as a fraction, so 25 gives
     * 0.25.
     */
    public float GetFloat() {
        return GetSpinnerValue().GetValue().floatValue();
    }
}
