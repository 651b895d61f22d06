/* Replaces the TakePhoto library, which no registry here serves (see README). */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

/** Asked before each call on a bound TakePhoto whether the call may go ahead. */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
