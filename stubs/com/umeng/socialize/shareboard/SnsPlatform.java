// Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served on Maven Central:
// one entry of the share board, told apart by its keyword.
package com.umeng.socialize.shareboard;

public class SnsPlatform {

    public String mKeyword;

    public SnsPlatform(String keyword) {
        mKeyword = keyword;
    }
}
