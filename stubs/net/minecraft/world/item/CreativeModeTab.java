// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/** Keeps the title, icon and contents generator; standinBuildContents runs the generator. */
public class CreativeModeTab {
    public final Component standinTitle;
    public final Supplier<ItemStack> standinIcon;
    public final DisplayItemsGenerator standinGenerator;

    private CreativeModeTab(Builder b) {
        this.standinTitle = b.title;
        this.standinIcon = b.icon;
        this.standinGenerator = b.generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Runs the displayItems generator and returns what it put in the tab, in order. */
    public List<ItemStack> standinBuildContents(ItemDisplayParameters params) {
        List<ItemStack> out = new ArrayList<>();
        if (standinGenerator != null) standinGenerator.accept(params, out::add);
        return out;
    }

    public static class Builder {
        private Component title = Component.m_237119_();
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator;

        /** title */
        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output output);
    }

    @FunctionalInterface
    public interface Output {
        /** accept */
        void m_246342_(ItemStack stack);
    }

    /** What the tab is built for: whether the viewer has operator permissions. */
    public record ItemDisplayParameters(boolean hasPermissions) {
    }
}
