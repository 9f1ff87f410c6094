// Stand-in for the hot-deploy engine's patch entry: id, name, MD5 sign, download URL, priority and the patch-info class it carries.
package com.calvalio.cobbler.bean;

public class Patch {
    public String patchId;
    public String patchName;
    /** MD5 (hex) of the patch file. */
    public String patchSign;
    public String downloadUrl;
    public boolean highPriority;
    public String patchesInfoImplClassFullName;
}
