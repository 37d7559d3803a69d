/*
 * Checks that a template with null text fields still replaces its variables.
 */
package org.melrator.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ReportVariablesTest {

	@Test
	void aTemplateWithoutSubtitleAuthorOrDescriptionStillSetsItsVariables() {
		ReportVariables.SetInfo(new TemplateInfo(null, "Sales", null, 2, 1, null));
		// The null subtitle becomes empty text, which leaves two spaces after Sales.
		assertEquals("Sales  2 1 ", ReportVariables.Fix("$title $subtitle $major $minor"));
	}
}
