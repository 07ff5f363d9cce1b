package com.solvato.id3;

/**
 * The dance styles offered as ID3 style choices; toString gives the display name.
 */
public enum DanceStylesEnum{
	CHA_CHA_CHA("Cha Cha Cha"),
	DISCOFOX("Discofox"),
	FOXTROT("Foxtrot"),
	JIVE("Jive"),
	PASO_DOBLE("Paso Doble"),
	QUICKSTEP("Quickstep"),
	RUMBA("Rumba"),
	SALSA("Salsa"),
	SAMBA("Samba"),
	SLOW_WALTZ("Slow Waltz"),
	TANGO("Tango"),
	VIENNESE_WALTZ("Viennese Waltz");

	private String name;

	private DanceStylesEnum(String name){
		this.name = name;
	}

	/**
	 * Each constant carries a fixed display name, so toString never returns the constant's
	 * identifier.
	 */
	@Override
	public final String toString(){
		return this.name;
	}
}
