package com.selradex.immersiveenchanting.compat.easymagic;

import com.selradex.immersiveenchanting.api.ImmersiveEnchantingApi;

/** Marks Easy Magic as present; it contributes no behaviour yet. */
public final class EasyMagicAdapter implements ImmersiveEnchantingApi.Adapter {}
