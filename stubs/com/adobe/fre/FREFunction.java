// Stand-in for the AIR runtime's FREFunction: what ActionScript calls by name through FREContext.getFunctions().
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
