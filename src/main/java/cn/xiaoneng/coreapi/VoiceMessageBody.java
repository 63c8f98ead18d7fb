package cn.xiaoneng.coreapi;

/**
 * A voice message of the visitor: the recorded file and its length in seconds.
 */
public class VoiceMessageBody {
    public String voicelocal = null;
    public int voicelength = 0;
}
