/*
 * Checks Injector.inject against a small view tree built in code: a FrameLayout base holds a row
 * of two TextViews with ids 1 and 2. Its subclasses declare @From fields for those ids and for id
 * 3, which no view has. One test reads the filled fields back, and the other expects an
 * IllegalStateException whose message names the unfilled field.
 */
package com.velvidex.travel.inject;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The @From rules the screens and widgets rest on: fields of the class and its superclasses, private ones too. */
@RunWith(RobolectricTestRunner.class)
public class InjectorTest {

	/**
	 * Plain ints work as ids because child gives them to the views through setId; no view ever
	 * gets ABSENT.
	 */
	private static final int TITLE = 1, NAME = 2, ABSENT = 3;

	/** A widget's base class, as TitleBar or EdittextWithTextStart hold their children. */
	static class Base extends FrameLayout {
		@From(TITLE)
		private TextView title;

		Base() {
			super(RuntimeEnvironment.getApplication());
			LinearLayout row = new LinearLayout(getContext());
			row.addView(child(TITLE));
			row.addView(child(NAME));
			addView(row);
		}

		private TextView child(int id) {
			TextView v = new TextView(getContext());
			v.setId(id);
			return v;
		}
	}

	static class Widget extends Base {
		@From(NAME)
		private TextView name;
		@From(value = ABSENT, canBeNull = true)
		View optional;
	}

	static class Strict extends Base {
		@From(ABSENT)
		View required;
	}

	@Test
	public void superclassAndPrivateFieldsAreSetAndAMissingOptionalViewLeavesNull() {
		Widget w = new Widget();
		Injector.inject(w);
		// The cast to Base reaches the private title field declared there, which shows that inject
		// fills superclass fields too.
		assertSame(w.findViewById(TITLE), ((Base) w).title);
		assertSame(w.findViewById(NAME), w.name);
		assertNull(w.optional);
	}

	@Test
	public void aMissingRequiredViewFailsNamingTheField() {
		try {
			Injector.inject(new Strict());
			fail("no view for Strict.required, yet no failure");
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Strict.required"));
		}
	}
}
