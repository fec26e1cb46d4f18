/*
 * Captures standard output while JavaTest.main runs with no arguments, and expects exactly "c,a"
 * plus the line separator. The previous System.out is restored even if main throws.
 */
package com.android.repair.mtepair.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class JavaTestTest {

	@Test
	public void mainPrintsTheJoinedArray() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			JavaTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("c,a" + System.lineSeparator(), printed.toString("UTF-8"));
	}
}
