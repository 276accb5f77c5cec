// Stand-in for com.iflytek.cloud.SpeechConstant of the iFlytek MSC speech SDK (not served by the
// registry): parameter names and values for SpeechRecognizer.setParameter.
package com.iflytek.cloud;

public class SpeechConstant {

    /** setParameter(PARAMS, null) clears every parameter set before. */
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    /** ENGINE_TYPE value: recognise on the iFlytek cloud. */
    public static final String TYPE_CLOUD = "cloud";
    public static final String RESULT_TYPE = "result_type";
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    /** Milliseconds of leading silence before the session gives up. */
    public static final String VAD_BOS = "vad_bos";
    /** Milliseconds of trailing silence that end the speech. */
    public static final String VAD_EOS = "vad_eos";
    /** "1" to punctuate the text. */
    public static final String ASR_PTT = "asr_ptt";
    public static final String AUDIO_FORMAT = "audio_format";
    /** File the recorded audio is saved to. */
    public static final String ASR_AUDIO_PATH = "asr_audio_path";

    private SpeechConstant() {
    }
}
