/*
 * Keeps a line-start flag shared by print and println, so indentation is written only just before
 * the first text of each line. print splits its text on newline characters with
 * MobileTokenService.split and breaks lines between the pieces, while indent and unindent only
 * move the level.
 */
package com.lorrinor.mp.android.util;

import token.MobileTokenService;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Writes text to a PrintWriter, prefixing every new line with the indent string once per indent level.
 */
public final class IndentingWriter {
	
	public final String indentString;

	public IndentingWriter(PrintWriter writer, String indentString) {
		super();
		this.indentString = indentString;
		this.writer = writer;
	}

	public int indentLevel;
	/**
	 * Starts false, so text written before the first line break gets no indentation.
	 */
	public boolean atLineStart;
	public final PrintWriter writer;


	public final void indent() {
		indentLevel++;
	}

	public final void println(String s) {
		if(atLineStart) {
			for(int i = 0; i < indentLevel; i++) {
				writer.print(indentString);
			}
			atLineStart = false;
		}
		this.print(s);
		writer.println();
		atLineStart = true;
	}


	public final void unindent() {
		indentLevel --;
	}

	public final void print(String s) {
		if((s != null) && (s.length() > 0)) {
			ArrayList<String> lines = MobileTokenService.split(s, '\n');
			for(int i = 0; i< lines.size(); i++) {
				if(atLineStart) {
					for(int k = 0; k < indentLevel; k++) {
						writer.print(indentString);
					}
					atLineStart = false;
				}
				writer.print(lines.get(i));
				// No break is written after the last piece, so later output continues that line.
				if(i < (lines.size() -1)) {
					writer.println();
					atLineStart = true;
				}
			}
		}
	}

}
