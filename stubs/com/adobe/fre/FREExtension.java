// Stand-in for the AIR runtime's FREExtension: the runtime instantiates the extension's initializer class through it.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
