/*
 * A named profile holding a KeyBindingTarget and an item list, both created fresh; toString
 * returns the name so list adapters display profiles by name.
 */
package com.alrofen.flashgameplayer;

import java.util.ArrayList;
import java.util.List;

public final class Profile {
	public String name;
	public KeyBindingTarget settings;
	public List items;
	public Profile(String name) {
		this.name = name;
		items = new ArrayList();
		settings = new KeyBindingTarget();
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
