package uc.ucsafebox.net;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

import uc.ucsafebox.util.Logger;

/**
 * One chunk of a cloud backup transfer, sent in the session frame to upload (16) or download (17).
 * The request is a ConfigMessage: byte offset of the chunk #1, total size #2, file name #3, data
 * kinds #4 and the chunk bytes #5 (upload only). A download reply carries a Preference: offset #1,
 * total size #2 and the chunk bytes #4. The listener gets the result code.
 */
public final class TransferRequest extends BaseRequest {
	public static final int UPLOAD = 16;
	public static final int DOWNLOAD = 17;

	private final int type;
	private ConfigMessage message;
	private Preference reply;

	public TransferRequest(int type) {
		super();
		this.type = type;
	}

	/**
	 * Sets the chunk to send. A null name or data leaves that field out.
	 */
	public final void setChunk(int offset, int totalSize, String name, int flags, byte[] data) {
		ConfigMessage chunk = new ConfigMessage();
		ConfigMessage.setHasOffset(chunk);
		chunk.offset = offset;
		ConfigMessage.setHasSize(chunk);
		chunk.size = totalSize;
		if (name != null) {
			ConfigMessage.setHasName(chunk);
			chunk.name = name;
		}
		ConfigMessage.setHasDataKinds(chunk);
		chunk.dataKinds = flags;
		if (data != null) {
			ConfigMessage.setHasPayload(chunk);
			chunk.payload = uc.b.a.a.a(data);
		}
		message = chunk;
		reply = null;
	}

	@Override
	final HttpUriRequest createRequest() {
		if (message == null) {
			throw new RuntimeException("Call setChunk before");
		}
		HttpPost httppost = new HttpPost(SafeboxClient.getUrlString(type));
		httppost.setEntity(buildEntity(message.af(), true));
		return httppost;
	}

	@Override
	final void onResponse(HttpResult httpresult) {
		if (httpresult.status == HttpStatus.SC_OK && httpresult.resultCode == 1
				&& httpresult.body != null) {
			try {
				reply = (Preference) RecordBuilder2.create().a(httpresult.body).b();
			} catch (uc.b.a.f e) {
				httpresult.resultCode = 0;
				Logger.logError(e.getMessage());
			}
		}
		super.onResponse(httpresult);
	}

	/**
	 * Offset of the chunk in the reply, or 0 without a reply.
	 */
	public final int getOffset() {
		return reply == null ? 0 : reply.getOffset();
	}

	/**
	 * Total size named by the reply, or 0 without a reply.
	 */
	public final int getTotalSize() {
		return reply == null ? 0 : reply.getTotalSize();
	}

	/**
	 * Chunk bytes of the reply; empty without a reply.
	 */
	public final byte[] getData() {
		return reply == null ? new byte[0] : reply.getData().b();
	}
}
