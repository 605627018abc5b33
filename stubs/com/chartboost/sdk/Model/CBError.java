// Stand-in for the Chartboost SDK's load errors.
package com.chartboost.sdk.Model;

public class CBError {
	/**
	 * Only NO_AD_FOUND; the SDK lists many more errors.
	 */
	public enum CBImpressionError { NO_AD_FOUND }
}
