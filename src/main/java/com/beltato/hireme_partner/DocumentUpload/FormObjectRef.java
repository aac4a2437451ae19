/*
 * Bundles a Component with a key name, an error message and a validity string in an immutable
 * holder. All four values are fixed by the constructor and are only read back through getters, so
 * changing one needs a new instance.
 */
package com.beltato.hireme_partner.DocumentUpload;

public class FormObjectRef {
    private final Component component;
    private final String keyNname;
    private final String errorMsg;
    private final String valid;

    public FormObjectRef(Component component, String keyNname, String errorMsg, String valid) {
        this.component = component;
        this.keyNname = keyNname;
        this.errorMsg = errorMsg;
        this.valid = valid;
    }

    public Component getComponent() {
        return component;
    }

    public String getKeyNname() {
        return keyNname;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getValid() {
        return valid;
    }
}
