/*
 * Feeds playWavWithVolumeAndEffect a WAV holding a single click and reads back the samples that
 * reached the sound output, checking volume scaling and where each effect places its echoes.
 */
package org.belnevio.speaking_device;

import static org.belnevio.speaking_device.TestSupport.clearPlayed;
import static org.belnevio.speaking_device.TestSupport.played;
import static org.belnevio.speaking_device.TestSupport.wav;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ClientAudioPlayerTest {

    // 0.35 s of silence with one click at the start.
    private static short[] click() {
        // 15435 samples is 0.35 s at 44100 Hz, long enough to hold the last cave echo at sample
        // 13230.
        short[] samples = new short[15435];
        samples[0] = 10000;
        return samples;
    }

    private static short[] play(float volume, String effect) throws Exception {
        clearPlayed();
        ClientAudioPlayer.playWavWithVolumeAndEffect(wav(click()), volume, effect);
        return played(15435);
    }

    @Test
    void playsAtTheGivenVolume() throws Exception {
        assertArrayEquals(click(), play(1f, "none"));
        assertEquals(5000, play(0.5f, "none")[0], 2);
    }

    @Test
    void roomAndCaveAddTheirEchoes() throws Exception {
        short[] room = play(1f, "room");
        assertEquals(10000, room[0]);
        // 2205 samples is 50 ms; the room echo there is 0.3 of the click.
        assertEquals(3000, room[2205]);

        short[] cave = play(1f, "cave");
        assertEquals(10000, cave[0]);
        // The cave marks at 0.1, 0.2 and 0.3 s expect 0.4, 0.6 and 0.24 of the click.
        assertEquals(4000, cave[4410]);
        assertEquals(6000, cave[8820]);
        assertEquals(2400, cave[13230]);
    }
}
