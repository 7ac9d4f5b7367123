// Stand-in for the app's backend server (not the real one): the pictures and song audio it serves,
// made on the spot (solid-colour PNGs, a short WAV tone per song).
package stubs.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

final class Media {
    private Media() {
    }

    /** A 64x64 PNG of one colour derived from key (e.g. "2:5" for singer 5's logo). */
    static byte[] png(String key) throws IOException {
        System.setProperty("java.awt.headless", "true");
        // 47 degrees of hue apart for neighbouring ids, so they are told apart
        int rgb = Color.HSBtoRGB(Math.floorMod(key.hashCode() * 47, 360) / 360f, 0.6f, 0.85f);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A 2 s, 8 kHz, mono, 8-bit WAV tone whose pitch (one of 24 semitones from 220 Hz) is set by songId. */
    static byte[] wav(String songId) {
        int rate = 8000;
        int n = 2 * rate;
        double hz = 220 * Math.pow(2, Math.floorMod(songId.hashCode(), 24) / 12.0);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n);
        tag(out, "RIFF");
        le(out, 36 + n, 4);
        tag(out, "WAVE");
        tag(out, "fmt ");
        le(out, 16, 4);
        le(out, 1, 2);        // PCM
        le(out, 1, 2);        // mono
        le(out, rate, 4);
        le(out, rate, 4);     // bytes per second
        le(out, 1, 2);        // block align
        le(out, 8, 2);        // bits per sample
        tag(out, "data");
        le(out, n, 4);
        for (int i = 0; i < n; i++) {
            double fade = Math.min(1, Math.min(i, n - i) / 400.0);
            out.write(128 + (int) Math.round(90 * fade * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return out.toByteArray();
    }

    private static void tag(ByteArrayOutputStream out, String fourCc) {
        for (int i = 0; i < 4; i++) {
            out.write(fourCc.charAt(i));
        }
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(v >>> (8 * i));
        }
    }
}
