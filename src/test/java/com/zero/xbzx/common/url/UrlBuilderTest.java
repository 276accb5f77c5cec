package com.zero.xbzx.common.url;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Uploaded files are shown from the file host: the upload key is appended to its root. */
public class UrlBuilderTest {

    @Test
    public void keyIsAppendedToTheFileHostRoot() {
        assertEquals("http://im.service.example/avatar/20190305_1.jpg",
                UrlBuilder.buildUrl("avatar/20190305_1.jpg"));
    }
}
