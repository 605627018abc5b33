/*
 * Creates a new GamesContext for every context request, whatever the type string; initialize and
 * dispose do nothing.
 */
package com.adobe.air;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The extension's initializer, the class that the AIR runtime instantiates: each context it asks for
 * is a GamesContext.
 */
public class GamesExtension implements FREExtension {
	public void initialize() {
	}

	public FREContext createContext(String contextType) {
		return new GamesContext();
	}

	public void dispose() {
	}
}
