package com.aldevik.smartschool.utils;

public class CnToSpell {
	/**
	 * Forwards to Cn2Spell.getPinYin without changing the input or the output.
	 */
	static public String getPinYin(String src) {
		return Cn2Spell.getPinYin(src);
	}
}
