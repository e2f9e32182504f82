package com.nordetia.regexjava;

import java.util.regex.Matcher;

/** A match over one input, handed on to java.util.regex. */
public class MatcherMakbul {

    private final Matcher matcher;

    MatcherMakbul(Matcher matcher) {
        this.matcher = matcher;
    }

    public boolean find() {
        return matcher.find();
    }

    public String group(String name) {
        return matcher.group(name);
    }
}
