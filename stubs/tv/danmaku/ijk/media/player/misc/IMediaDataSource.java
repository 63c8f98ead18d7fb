/*
 * Stand-in for ijkplayer's media data source (tv.danmaku.ijk.media.player, not served): the app
 * hands the player its bytes through it; IjkMediaPlayer reads it through android.media.MediaDataSource.
 */
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {

    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
