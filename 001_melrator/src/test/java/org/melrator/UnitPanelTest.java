package org.melrator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.melrator.logic.Unit;

class UnitPanelTest {

	@Test
	void aWholePercentComesBackUnchanged() {
		// 0.53f * 100 is 52.999996 in float; the Area window showed it, and gave it back, as 52 %.
		final UnitPanel panel = new UnitPanel();
		panel.SetUnit(new Unit(0.53f));
		assertEquals(0.53f, panel.GetFloat(), 1e-6f);
	}

	@Test
	void aPointsUnitIsShownAndComesBack() {
		final UnitPanel panel = new UnitPanel();
		// An int gives a points unit, which must come back as the same value.
		panel.SetUnit(new Unit(12));
		assertEquals(12, panel.GetUnit().GetValue());
	}
}
