/*
 * Gives Gson the full Map<String, String> type for parsing flat JSON objects.
 */
package com.zalvono.xdb.network;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class StringMapTypeToken extends TypeToken<Map<String, String>> {}
