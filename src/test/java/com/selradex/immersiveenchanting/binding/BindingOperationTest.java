/*
 * Checks how BindingOperation.of reads an anvil or grindstone menu's slots into a process, an
 * affected enchantment map, a source and a target, and when it returns an empty Optional instead.
 * The local of helper fills the two input slots through Play.fill before each detection, so the
 * result slot holds whatever the menu computed for those inputs. The tome cases instead set result
 * slot 2 by hand after filling, to test chosen outputs against the held item.
 */
package com.selradex.immersiveenchanting.binding;

import static com.selradex.immersiveenchanting.Play.game;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selradex.immersiveenchanting.Play;

import java.util.Map;
import java.util.Optional;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.Test;

class BindingOperationTest {
    /**
     * Fills slots 0 and 1 first so that BindingOperation.of, which takes only the menu, sees the
     * inputs it must classify.
     */
    private static Optional<BindingOperation> of(AbstractContainerMenu menu, ItemStack first, ItemStack second) {
        Play.fill(menu, first, second);
        return BindingOperation.of(menu);
    }

    @Test
    void theSlotsChooseTheProcessAndItsSourceAndTarget() {
        Play.boot();
        // A plain Items.f_42388_ in slot 0 plus a level-2 book: the affected map is exactly the
        // book's enchantments, the source is the second-slot stack and the target is the first.
        var bookToGear = of(game.openAnvil(), new ItemStack(Items.f_42388_), Play.book(Enchantments.f_44977_, 2)).orElseThrow();
        assertEquals(BindingProcess.BOOK_TO_GEAR, bookToGear.process());
        assertEquals(Map.of(Enchantments.f_44977_, 2), bookToGear.affected());
        assertTrue(bookToGear.source().m_150930_(Items.f_42690_) && bookToGear.target().m_150930_(Items.f_42388_));
        assertEquals(BindingProcess.BOOK_TO_BOOK, of(game.openAnvil(), Play.book(Enchantments.f_44977_, 1),
                Play.book(Enchantments.f_44977_, 1)).orElseThrow().process());
        assertEquals(BindingProcess.GEAR_TO_GEAR, of(game.openAnvil(), Play.enchanted(Items.f_42388_, Enchantments.f_44977_, 1),
                Play.enchanted(Items.f_42388_, Enchantments.f_44977_, 1)).orElseThrow().process());
        // A grindstone with an empty first slot still resolves, taking the enchanted second input
        // as the source and its whole level-4 map as affected.
        var unbinding = of(game.openGrindstone(), ItemStack.f_41583_, Play.enchanted(Items.f_42388_, Enchantments.f_44977_, 4)).orElseThrow();
        assertEquals(BindingProcess.GRINDSTONE_UNBINDING, unbinding.process());
        assertEquals(Map.of(Enchantments.f_44977_, 4), unbinding.affected());
        assertTrue(unbinding.source().m_41793_(), "the enchanted second input is the source");
        // isTome here looks only at the tome stack, so any Items.f_42517_ in the right slot
        // counts, whatever the book is.
        BindingOperation.registerTomes(new BindingOperation.TomeProvider() {
            @Override public boolean isTome(ItemStack book, ItemStack tome) { return tome.m_150930_(Items.f_42517_); }
            @Override public ItemStack survivingSource(ItemStack left, ItemStack right) { return ItemStack.f_41583_; }
        });
        AbstractContainerMenu tome = game.openAnvil();
        Play.fill(tome, Play.enchanted(Items.f_42388_, Enchantments.f_44977_, 3), new ItemStack(Items.f_42517_));
        // The result slot is set directly: a level-3 book from a level-3 held item is accepted, a
        // level-4 book is not, and a result that is not a book is not.
        tome.m_38853_(2).set(Play.book(Enchantments.f_44977_, 3));
        assertEquals(BindingProcess.TOME_EXTRACTION, BindingOperation.of(tome).orElseThrow().process());
        tome.m_38853_(2).set(Play.book(Enchantments.f_44977_, 4));
        assertTrue(BindingOperation.of(tome).isEmpty(), "a tome never recovers more than the item held");
        tome.m_38853_(2).set(new ItemStack(Items.f_42388_));
        assertTrue(BindingOperation.of(tome).isEmpty(), "a tome result must be an enchanted book");
    }

    @Test
    void resultsThatMoveNoEnchantmentAreNoBinding() {
        Play.boot();
        var renamed = game.openAnvil();
        // A rename with an empty second slot: after game.tick the anvil shows a result, yet no
        // enchantment moves, so of is empty.
        Play.fill(renamed, Play.enchanted(Items.f_42388_, Enchantments.f_44977_, 3), ItemStack.f_41583_);
        renamed.setItemName("Edge");
        game.tick();
        assertTrue(!renamed.m_38853_(2).m_7993_().m_41619_() && BindingOperation.of(renamed).isEmpty(), "a rename alone");
        var plain = game.openAnvil();
        Play.fill(plain, Play.enchanted(Items.f_42388_, Enchantments.f_44977_, 1), new ItemStack(Items.f_42388_));
        // The result is forced to level 2 while the second input carries no enchantment, so a
        // higher level in the output alone does not make a binding.
        plain.m_38853_(2).set(Play.enchanted(Items.f_42388_, Enchantments.f_44977_, 2));
        assertTrue(BindingOperation.of(plain).isEmpty(), "an unenchanted second item gives nothing");
        // A grindstone holding only an item with BINDING_CURSE yields nothing to unbind.
        assertTrue(of(game.openGrindstone(), Play.enchanted(Items.f_42388_, Enchantments.BINDING_CURSE, 1), ItemStack.f_41583_).isEmpty(),
                "curses stay on");
        // A menu that is neither anvil nor grindstone, and a null menu, both give an empty
        // Optional rather than an exception.
        assertTrue(BindingOperation.of(game.player.inventoryMenu).isEmpty());
        assertTrue(BindingOperation.of(null).isEmpty());
    }
}
