/*
 * Wraps the shared CipherEngine instance and passes each input through its process method with
 * fixed extra arguments; if the engine is not ready, the constructor starts one background warm-up
 * call.
 */
package com.zero.xbzx.common.check;

public class CipherHelper {
    public CipherEngine cipher;

    public CipherHelper(){
        cipher = CipherEngine.getInstance();
        if(!cipher.isReady()){
            // 未就绪时在后台线程预先执行一次
            new Thread(() -> warmUp()).start();
        }
    }

    private void warmUp(){
        decrypt("");
    }

    public String decrypt(String source){
        return cipher.process(source, "", "", "", "", "", "");
    }

    public boolean isMatch(String file){
        String canWeb = cipher.process(file, "", "", "", "", "", "");
        return canWeb != null && (canWeb.contains("") || canWeb.contains(""));
    }
}
