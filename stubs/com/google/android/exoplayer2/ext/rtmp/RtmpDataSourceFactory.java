/*
 * Stand-in for ExoPlayer's RTMP extension, which no registry serves (nor any RTMP client). Its data source
 * reads the stream bytes (FLV) over plain TCP from the host and port of the rtmp:// URI, 1935 when it names
 * none, with no RTMP handshake.
 */
package com.google.android.exoplayer2.ext.rtmp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class RtmpDataSourceFactory implements DataSource.Factory {

    @Override
    public DataSource createDataSource() {
        return new TcpDataSource();
    }

    private static final class TcpDataSource extends BaseDataSource {
        private Uri uri;
        private Socket socket;
        private InputStream input;

        TcpDataSource() {
            super(/* isNetwork= */ true);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            transferInitializing(dataSpec);
            uri = dataSpec.uri;
            socket = new Socket(uri.getHost(), uri.getPort() == -1 ? 1935 : uri.getPort());
            input = socket.getInputStream();
            transferStarted(dataSpec);
            return C.LENGTH_UNSET;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) {
                return 0;
            }
            int read = input.read(buffer, offset, length);
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            bytesTransferred(read);
            return read;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() throws IOException {
            uri = null;
            if (socket != null) {
                socket.close();
                socket = null;
                transferEnded();
            }
        }
    }
}
