package com.welveza.nslmain.helper

import android.content.Context
import android.media.MediaPlayer

/**
 * Shares one player app-wide; calls before load or after failed creation do nothing.
 */
object MediaHelper {

    private var mPlayer: MediaPlayer? = null

    fun load(context: Context, res:Int){
        mPlayer?.release()
        mPlayer = MediaPlayer.create(context, res)
    }

    fun play(){
        mPlayer?.start()
    }

    // A stopped player must be prepared again before the next play.
    fun stop(){
        mPlayer?.stop()
        mPlayer?.prepare()
    }

    fun pause(){
        mPlayer?.pause()
    }

}
