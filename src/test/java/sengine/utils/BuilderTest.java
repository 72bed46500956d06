/*
 * Checks that Builder picks the constructor matching its stored arguments and builds the object
 * only once. GBOwner's other two constructors throw, so choosing either of them fails the test.
 */
package sengine.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class BuilderTest {

	public static class Owner {
	}

	public static class SpecialOwner extends Owner {
	}

	public static class GBOwner {
		/**
		 * Static count of builds; it is never reset, so it only holds for a single run of this
		 * class.
		 */
		static int built = 0;
		final Owner owner;
		final String title;

		public GBOwner(String title) {
			throw new AssertionError();
		}

		public GBOwner(Owner owner, String title, int size) {
			throw new AssertionError();
		}

		public GBOwner(Owner owner, String title) {
			built++;
			this.owner = owner;
			this.title = title;
		}
	}

	@Test
	public void buildsOnceThroughTheConstructorThatAcceptsTheArguments() {
		SpecialOwner owner = new SpecialOwner();
		// SpecialOwner fits the Owner parameter and null fits String, so only the two-argument
		// constructor matches; nothing is built until build is called.
		Builder<Object> builder = new Builder<Object>(GBOwner.class, owner, null);
		assertEquals(0, GBOwner.built);
		GBOwner gb = (GBOwner) builder.build();
		assertSame(owner, gb.owner);
		assertNull(gb.title);
		assertSame(gb, builder.build());
		assertEquals(1, GBOwner.built);
	}
}
