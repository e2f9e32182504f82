package com.nordetia.regexjava;

import java.util.regex.Pattern;

/** A compiled regular expression, handed on to java.util.regex. */
public class PatternMakbul {

    private final Pattern pattern;

    private PatternMakbul(Pattern pattern) {
        this.pattern = pattern;
    }

    public static PatternMakbul compile(String regex) {
        return new PatternMakbul(Pattern.compile(regex));
    }

    public MatcherMakbul matcher(CharSequence input) {
        return new MatcherMakbul(pattern.matcher(input));
    }
}
