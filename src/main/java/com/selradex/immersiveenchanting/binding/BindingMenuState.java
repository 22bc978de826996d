package com.selradex.immersiveenchanting.binding;

/**
 * Binding revision retained by the open enchanting menu.
 */
public interface BindingMenuState {
    /**
     * Declares only a getter; the implementing menu decides how the revision changes.
     */
    long immersiveenchanting$bindingRevision();
}
