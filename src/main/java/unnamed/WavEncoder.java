/*
 * Wraps a PCM file in a WAV container by writing a 44-byte header and then copying the samples
 * unchanged. The format is fixed at 16 kHz, mono and 16 bits per sample. convertAsync runs the
 * same synchronous conversion on a new thread and reports back through a Handler tied to the
 * calling thread. getInstance returns a new object on each call, and no state is shared between
 * calls.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavEncoder {
	
	private WavEncoder() {
	}
	
	public static WavEncoder getInstance() {
		return new WavEncoder();
	}
	
	/**
	 * 异步完成PCM转WAV
	 */
	public void convertAsync(final String pcmPath,final String wavPath,final ConvertCallback callback) {
		Log.e("tag",Thread.currentThread().getName());
		// Created on the calling thread, which must have a Looper; onSuccess and onError run
		// there, with what 1 meaning success and 0 meaning failure.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						callback.onError();
						break;
					case 1:
						callback.onSuccess();
						break;
				}
			}
		};
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					convertPcmToWav(pcmPath,wavPath);
					Message message = Message.obtain();
					message.what = 1;
					handler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					Message message = Message.obtain();
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		},"pcmEncodeThread");
		thread.start();
	}
	
	/**
	 * 在调用线程同步完成音频转换
	 */
	public void convertPcmToWav(String pcmPath,String wavPath) throws IOException {
		long totalAudioLen = 0;
		// These placeholders are overwritten once the real file size is known.
		long totalDataLen = totalAudioLen + 36;
		// 音频文件的采样率
		long longSampleRate = 16000L;
		// 通道数
		int channels = 1;
		// 每秒播放速度
		long byteRate = longSampleRate * 2L * channels;
		byte[] data = new byte[1536];
		try (FileInputStream inputStream = new FileInputStream(pcmPath);
		     FileOutputStream outputStream = new FileOutputStream(wavPath)) {
		// The data size is the whole PCM file length. The RIFF size adds 36 for the header after
		// its first 8 bytes, so one second of audio (32000 bytes) gives a RIFF size of 32036 and a
		// 32044-byte file.
		totalAudioLen = inputStream.getChannel().size();
		totalDataLen = totalAudioLen + 36;
		writeWavHeader(outputStream,totalAudioLen,totalDataLen,longSampleRate,channels,byteRate);
		int readLen;
		// Copies in 1536-byte blocks until end of stream; the last block may be shorter.
		while ((readLen = inputStream.read(data)) != -1) {
			outputStream.write(data, 0, readLen);
		}
		inputStream.close();
		outputStream.close();
		}
	}
	
	/**
	 * 给音频文件添加格式，因为WAV格式是PCM加多wav的描述字段。
	 */
	private void writeWavHeader(FileOutputStream out,long totalAudioLen,long totalDataLen,long longSampleRate,int channels,long byteRate) throws IOException {
		// All multi-byte fields are little-endian; block align and bits per sample are fixed at 2
		// and 16, and only the low byte of channels is written.
		byte[] wavHeader = new byte[] { 'R', 'I', 'F', 'F', // RIFF
				(byte) (totalDataLen & 0xff),// 数据大小
				(byte) ((totalDataLen >> 8) & 0xff),
				(byte) ((totalDataLen >> 16) & 0xff),
				(byte) ((totalDataLen >> 24) & 0xff), 'W', 'A', 'V', 'E', // WAVE
				'f', 'm', 't', ' ', // 'fmt '
				16, // 4 bytes: size of 'fmt ' chunk
				0, 0, 0, 1, 0,// 格式1代表PCM
				(byte) channels, 0, (byte) (longSampleRate & 0xff),// 通道数1代表单声道
				(byte) ((longSampleRate >> 8) & 0xff),// 采样率
				(byte) ((longSampleRate >> 16) & 0xff),
				(byte) ((longSampleRate >> 24) & 0xff), (byte) (byteRate & 0xff),// 每秒播放速度
				(byte) ((byteRate >> 8) & 0xff),
				(byte) ((byteRate >> 16) & 0xff),
				(byte) ((byteRate >> 24) & 0xff), 2, 0, // 每次sample的大小
				16, 0, 'd', 'a', 't', 'a',// bit
				(byte) (totalAudioLen & 0xff),// 声音实际长度
				(byte) ((totalAudioLen >> 8) & 0xff),
				(byte) ((totalAudioLen >> 16) & 0xff),
				(byte) ((totalAudioLen >> 24) & 0xff) };
		// 前面44字节是描述字段
		out.write(wavHeader,0,wavHeader.length);
	}
}
