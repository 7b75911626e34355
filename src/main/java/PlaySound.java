import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Plays a sound file of the resources; where the machine has no audio device nothing is heard.
 */
class PlaySound {

  static void play(String name) {
    try {
      // Any exception, from getting the line to reading the resource, ends the call silently.
      Clip clip = AudioSystem.getClip();
      clip.open(AudioSystem.getAudioInputStream(PlaySound.class.getResource(name)));
      clip.start();
    } catch (Exception e) {
    }
  }
}
