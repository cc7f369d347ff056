package com.zalvono.xdb.util;

/**
 * Has no members and, being package-private, is visible only within com.zalvono.xdb.util.
 */
class PlaceholderHolder {

}
