package com.zero.xbzx.common.check;

import android.content.Context;
import android.text.TextUtils;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The sensitive-word lexicon behind CipherHelper. The word list is the file lexicon.dic in the
 * lexicon directory (one word per line, UTF-8), which the home screen downloads when the server
 * reports a newer lexicon code; reset() drops the loaded list so the next check reads the new
 * file.
 */
public class CipherEngine {

    private static final String LEXICON_FILE = "lexicon.dic";

    private static volatile CipherEngine instance;

    private volatile List<String> words;

    private CipherEngine() {
    }

    public static CipherEngine getInstance() {
        if (instance == null) {
            synchronized (CipherEngine.class) {
                if (instance == null) {
                    instance = new CipherEngine();
                }
            }
        }
        return instance;
    }

    /**
     * True once the word list has been read.
     */
    public boolean isReady() {
        return words != null;
    }

    /**
     * Forgets the loaded word list; the next process() reads lexicon.dic again.
     */
    public synchronized void reset() {
        words = null;
    }

    /**
     * Checks source against the lexicon and returns the first lexicon word it contains (case is
     * ignored), or null when it contains none or no lexicon is available. The further arguments
     * are options of the callers; the check does not depend on them.
     */
    public String process(String source, String... options) {
        List<String> list = load();
        if (TextUtils.isEmpty(source) || list.isEmpty()) {
            return null;
        }
        String text = source.toLowerCase(Locale.ROOT);
        for (String word : list) {
            if (text.contains(word)) {
                return word;
            }
        }
        return null;
    }

    private synchronized List<String> load() {
        if (words != null) {
            return words;
        }
        List<String> list = new ArrayList<>();
        AppContext app = AppContext.getInstance();
        Context context = app == null ? null : app.getContext();
        if (context != null) {
            File file = new File(FileUtils.getLexiconPath(context), LEXICON_FILE);
            if (file.isFile()) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String word = line.trim();
                        if (!word.isEmpty()) {
                            list.add(word.toLowerCase(Locale.ROOT));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        words = Collections.unmodifiableList(list);
        return words;
    }
}
