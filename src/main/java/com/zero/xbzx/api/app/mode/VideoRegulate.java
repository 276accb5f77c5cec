/*
 * Holds the per-school-level settings returned by getVideoRegulate: one Regulate each for primary,
 * junior and senior, each with five integer values.
 */
package com.zero.xbzx.api.app.mode;

public class VideoRegulate {

    /**
     * A level missing from the data stays null, so check the result of its getter before reading
     * values from it.
     */
    private Regulate junior;
    private Regulate primary;
    private Regulate senior;

    public Regulate getJunior() {
        return junior;
    }

    public Regulate getPrimary() {
        return primary;
    }

    public Regulate getSenior() {
        return senior;
    }

    public void setJunior(Regulate junior) {
        this.junior = junior;
    }

    public void setPrimary(Regulate primary) {
        this.primary = primary;
    }

    public void setSenior(Regulate senior) {
        this.senior = senior;
    }

    /**
     * Static, so it can be created without an enclosing VideoRegulate; each int field is 0 until
     * set, which can't be told apart from an explicit 0.
     */
    public static class Regulate {

        private int analyze;
        private int endWord;
        private int explain;
        private int knowledge;
        private int sayHello;

        public int getAnalyze() {
            return analyze;
        }

        public int getEndWord() {
            return endWord;
        }

        public int getExplain() {
            return explain;
        }

        public int getKnowledge() {
            return knowledge;
        }

        public int getSayHello() {
            return sayHello;
        }

        public void setAnalyze(int analyze) {
            this.analyze = analyze;
        }

        public void setEndWord(int endWord) {
            this.endWord = endWord;
        }

        public void setExplain(int explain) {
            this.explain = explain;
        }

        public void setKnowledge(int knowledge) {
            this.knowledge = knowledge;
        }

        public void setSayHello(int sayHello) {
            this.sayHello = sayHello;
        }
    }
}
