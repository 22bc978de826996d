// Stand-in for Forge's @Cancelable: the event class and its subclasses can be canceled.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

@Inherited @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface Cancelable { }
