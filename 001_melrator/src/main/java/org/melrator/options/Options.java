/*
 * Groups the application's options, each created with a default value, and copies them to and from
 * PropsManager. LoadFromProperties replaces the defaults through setValue, which also refreshes
 * each component. SaveToProperties writes back whatever getValue holds, which includes edits made
 * in the components.
 */
package org.melrator.options;

import org.melrator.common.lang.Language;
import org.melrator.managers.PropsManager;

/**
 * All options
 */
public class Options {
	public final OptionItem<Boolean, ?> autoSaveOn = 
			new BoolOptionItem("AUTOSAVE", true, true);

	/**
	 * The unit is stored for display only; the number itself is not converted.
	 */
	public final OptionItem<Integer, ?> autoSaveFrequency = 
			new IntOptionItem("AUTOSAVE_FREQUENCY", 20, true, Language.Translate("SECONDS"));

	public final OptionItem<Boolean, ?> showTips = 
			new BoolOptionItem("SHOW_TIPS_ON_STARTUP", true);

	public final OptionItem<Boolean, ?> showGrid = 
			new BoolOptionItem("GRID", true);

	public final OptionItem<String, ?> nullValue =
			new StringOptionItem("DISPLAY_DB_NULLS_AS", "Null");

	/**
	 * This order, not the declaration order, is the order the options window lists them in; Load
	 * and Save name each field directly, so this array does not drive them.
	 */
	public final OptionItem<?, ?>[] allOptions = new OptionItem<?, ?>[] {
			autoSaveOn, autoSaveFrequency, showGrid, showTips, nullValue};
	
	/**
	 * Loads all options values from properties manager
	 */
	public void LoadFromProperties() {
		// Each setValue updates both value and component, so the editors show the stored settings
		// once this returns.
		showTips.setValue(PropsManager.GetShowTipsOnStartup());
		showGrid.setValue(PropsManager.GetDrawBackgroundGrid());
		autoSaveOn.setValue(PropsManager.GetAutosave());
		autoSaveFrequency.setValue(PropsManager.GetAutosaveFrequency());
		nullValue.setValue(PropsManager.GetNullValue());
	}
	
	/**
	 * Saves all options values in properties manager
	 */
	public void SaveToProperties() {
		PropsManager.SetShowTipsOnStartup(showTips.getValue());
		PropsManager.SetDrawBackgroundGrid(showGrid.getValue());
		PropsManager.SetAutosave(autoSaveOn.getValue());
		PropsManager.SetAutosaveFrequency(autoSaveFrequency.getValue());
		PropsManager.SetNullValue(nullValue.getValue());
	}
}
