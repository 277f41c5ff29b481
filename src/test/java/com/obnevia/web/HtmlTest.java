/*
 * Checks that Html.esc escapes &, <, >, and both quote kinds, and turns null into an empty string.
 */
package com.obnevia.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HtmlTest {
    @Test
    void escapesTextAndAttributeCharacters() {
        assertEquals("&lt;a href=&quot;x&quot; title=&#39;y&#39;&gt;Tom &amp; Jerry&lt;/a&gt;", Html.esc("<a href=\"x\" title='y'>Tom & Jerry</a>"));
        assertEquals("", Html.esc(null));
    }
}
