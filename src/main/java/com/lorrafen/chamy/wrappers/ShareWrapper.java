package com.lorrafen.chamy.wrappers;

import java.io.IOException;

/**
 * Unity's image share, which waits for the storage permission; ChamyMainActivity continues it once
 * the permission is granted.
 */
public class ShareWrapper {

    public static void ShareImageContinue() throws IOException {
    }
}
