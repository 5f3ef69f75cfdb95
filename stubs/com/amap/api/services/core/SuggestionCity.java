// Stand-in for the AMap search SDK's SuggestionCity (an outside search service): a city the search
// suggests when it finds nothing. The stand-in search suggests none.
package com.amap.api.services.core;

public class SuggestionCity {
}
