/*
 * Covers the shared Unity bridge. UnityMessage sends made before UnityPlugin.UnityInit are held
 * and delivered, in order, to the handler Unity passes in, ahead of later ones. UnityParams parses
 * JSON from Unity and rejects bad input with the message it is given. UnityPlugin's audio queries
 * answer from the running activity's AudioManager.
 */
package com.lorrafen.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.lorrafen.chamy.ChamyMainActivity;
import com.lorrafen.modules.unity.UnityPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    @Test
    public void messagesSentBeforeInitReachTheHandlerUnityGives() {
        // No handler is set yet, so this message must be kept until init supplies one.
        new UnityMessage("EEarly").put("n", 1).send();
        List<String> received = new ArrayList<>();
        UnityPlugin.UnityInit("{\"logs\":false}", (name, params) -> received.add(name + " " + params));
        new UnityMessage("ELate").put("ok", true).put("text", "a b").send();

        // Params are serialized as compact JSON in insertion order, and the space inside the
        // string value is kept.
        assertEquals(Arrays.asList("EEarly {\"n\":1}", "ELate {\"ok\":true,\"text\":\"a b\"}"), received);
    }

    @Test
    public void paramsFromUnity() {
        UnityParams params = UnityParams.parse("{\"ids\":[\"a\",\"b\"],\"n\":3,\"s\":\"x\"}", "bad");
        assertEquals(Arrays.asList("a", "b"), params.getStringArray("ids"));
        assertEquals("x", params.getStringParams().getString("s"));
        // getStringParams keeps only string values, so the numeric n is left out.
        assertFalse(params.getStringParams().containsKey("n"));
        // Null input gives empty params instead of an error.
        assertFalse(UnityParams.parse(null, "bad").has("n"));
        try {
            // The second argument becomes the exception message, so each caller can say which
            // input failed.
            UnityParams.parse("not json", "couldn't parse init params");
            throw new AssertionError("parsed");
        } catch (IllegalArgumentException e) {
            assertEquals("couldn't parse init params", e.getMessage());
        }
    }

    @Test
    public void audioStateComesFromTheUnityActivity() {
        // With no activity running, the volume query answers -1.
        assertEquals(-1, UnityPlugin.getStreamVolume(AudioManager.STREAM_MUSIC));
        ChamyMainActivity activity = Robolectric.buildActivity(ChamyMainActivity.class).setup().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // Muting the ring stream is what isStreamMute must then report for that stream.
        audio.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);

        assertEquals(7, UnityPlugin.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(UnityPlugin.isStreamMute(AudioManager.STREAM_RING));
    }
}
