/*
 * A write operation whose outcome is fixed: it reports SUCCESS with no error and no message, and
 * ignores any change listener because its result never changes.
 */
package com.garvozo.factorypmi.application.sqltags;

import com.garvozo.ignition.client.sqltags.impl.AbstractWriteOperation;
import com.garvozo.ignition.common.sqltags.model.types.WriteResponse;
import com.garvozo.ignition.common.tags.model.TagPath;

import javax.swing.event.ChangeListener;

public class SuccessfulWrite extends AbstractWriteOperation {

	public SuccessfulWrite(TagPath tagPath, Object value) {
		super(tagPath, value);
	}

	@Override
	public Throwable getResponseError() {
		return null;
	}

	@Override
	public String getResponseMessage() {
		return null;
	}

	@Override
	public WriteResponse getWriteResponse() {
		return WriteResponse.SUCCESS;
	}

	@Override
	public void setChangeListener(ChangeListener listener) {
	}

}
