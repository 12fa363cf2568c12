/*
 * Holds one application Context for the process; the first non-null setContext wins, later ones
 * are ignored, and getContext returns null until then.
 */
package cn.zenbedex.mobrisk.util;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static Context getContext(){
        return context;
    }

    public static void setContext(Context context){
        if(context!=null && ContextHolder.context==null){
            ContextHolder.context = context.getApplicationContext();
        }
    }

}
