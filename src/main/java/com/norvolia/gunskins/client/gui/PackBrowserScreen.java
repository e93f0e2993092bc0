/*
 * Runs a two-column client screen for browsing downloadable skin packs and ordering the installed
 * ones. Fetched results and chosen-pack details come from PackBrowser, and downloads go through
 * it. The installed order comes from PackOrder, and any change to it or any download is followed
 * by SkinRegistry.reload. layout computes the geometry that buildRows (widgets), the render
 * methods (drawing) and the mouse handlers (hit tests) all share, so it must run before any of
 * them. Every async callback is sent back to the client thread with execute before it touches
 * screen state. Any state change is followed by buildRows, which rebuilds all widgets from the
 * current fields.
 */
package com.norvolia.gunskins.client.gui;

import com.norvolia.gunskins.client.PackIcons;
import com.norvolia.gunskins.skins.PackBrowser;
import com.norvolia.gunskins.skins.PackOrder;
import com.norvolia.gunskins.skins.SkinRegistry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/**
 * Flat-styled pack browser. The left side holds a detail card for the picked pack above the
 * installed-order list, and the right side holds the scrolling search results.
 */
public class PackBrowserScreen extends Screen {
    private static final int MARGIN = 16;
    private static final int GAP = 10;
    private static final int PAD = 8;
    private static final int ROW_H = 34;
    private static final int INSTALLED_ROW_H = 18;
    private static final int SCROLL_W = 3;
    private static final int ICON = 26;
    private static final int BIG_ICON = 64;
    private static final int RIGHT_MIN = 230;
    private static final int RIGHT_MAX = 340;

    private static final int CARD = 0xC81A1A1D;
    private static final int CARD_SOFT = 0x8C16161A;
    private static final int ROW = 0x781F1F23;
    private static final int ROW_ALT = 0x5C1A1A1E;
    private static final int ROW_HOVER = 0xA0303038;
    private static final int ROW_PICKED = 0xB03A3A44;
    private static final int LINE = 0x50FFFFFF;
    private static final int TEXT = 0xFFF0F0F0;
    private static final int DIM = 0xFFAFAFB6;
    private static final int FAINT = 0xFF74747C;
    private static final int ACCENT = 0xFF57C2C4;
    private static final int TRACK = 0x40000000;

    private final Screen parent;

    /**
     * Pack names in load order as last read from PackOrder. Index 0 is drawn as the top entry with
     * an accent bar.
     */
    private List<String> installed = List.of();
    /**
     * Current search results. This list is replaced whole on each completed refresh, never edited
     * in place.
     */
    private List<PackBrowser.Remote> remote = new ArrayList<>();
    /**
     * Index of the first visible row in each list. Scrolling and refresh clamp it to 0..size-rows.
     */
    private int installedScroll = 0;
    private int remoteScroll = 0;
    /**
     * Result shown in the detail card, or null. While picked is null, no download or banner
     * buttons exist.
     */
    private PackBrowser.Remote picked = null;
    /**
     * Full details for picked, filled from the cache or an async fetch. detailsFor holds the id
     * that a pending fetch must still match when it returns.
     */
    private PackBrowser.Details details = null;
    private String detailsFor = "";
    private int bannerIndex = 0;
    private EditBox search;
    private Component status = Component.m_237119_();
    /**
     * loading disables refresh while a list request runs. busy disables every download button
     * while a download runs, so only one runs at a time.
     */
    private boolean loading = false;
    private boolean busy = false;

    private static final int HELP_NONE = 0;
    private static final int HELP_OFFICIAL = 1;
    private static final int HELP_ORDER = 2;
    /**
     * Which help overlay is open. While it is not HELP_NONE, clicks and keys only close it and
     * scrolling is swallowed.
     */
    private int helpPanel = HELP_NONE;

    private int bodyTop;
    private int bodyBottom;

    private int leftX;
    private int leftW;
    private int rightX;
    private int rightW;

    private int cardH;
    private int listTop;
    private int installedRows;
    private int remoteRows;

    public PackBrowserScreen(Screen parent) {
        super(Component.m_237115_("gunskins.packs.title"));
        this.parent = parent;
    }

    /**
     * Derives all panel geometry from the screen size. Example at 854x480: rightW = clamp(256,
     * 230, 340) = 256, rightX = 582, leftW = 556, bodyBottom = 438, bodyH = 376, cardH = 248,
     * listTop = 334, installedRows = 104/18 = 5 and remoteRows = 376/34 = 11.
     */
    private void layout() {
        bodyTop = 62;
        bodyBottom = this.f_96544_ - MARGIN - 26;
        rightW = Mth.m_14045_((int) (this.f_96543_ * 0.30F), RIGHT_MIN, RIGHT_MAX);
        rightX = this.f_96543_ - MARGIN - rightW;
        leftX = MARGIN;
        // The left column keeps at least 120 wide even if it then overlaps the right column on
        // very narrow screens.
        leftW = Math.max(120, rightX - GAP - MARGIN);
        int bodyH = Math.max(80, bodyBottom - bodyTop);
        cardH = Mth.m_14045_((int) (bodyH * 0.66F), 120, 330);
        // The card gives up height so the "Installed" header and one row fit above bodyBottom:
        // at 427x240, cardH = 94 and listTop = 180.
        cardH = Math.max(80, Math.min(cardH, bodyH - GAP - 14 - INSTALLED_ROW_H));
        listTop = bodyTop + cardH + GAP + 14;
        installedRows = Math.max(1, (bodyBottom - listTop) / INSTALLED_ROW_H);
        remoteRows = Math.max(1, (bodyBottom - bodyTop) / ROW_H);
    }

    @Override
    protected void m_7856_() {
        layout();
        installed = PackOrder.names();

        // Creating a new box here drops any typed query. buildRows then re-adds this same instance
        // each time it rebuilds.
        search = new EditBox(this.f_96547_, rightX, bodyTop - 20, Math.max(60, rightW - 80), 14, Component.m_237115_("gunskins.packs.search"));
        search.m_257771_(Component.m_237115_("gunskins.packs.search"));
        search.m_94182_(false);
        buildRows();

        if (remote.isEmpty()) refresh();
    }

    private void buildRows() {
        // Clears every widget and re-adds the search box first, so rebuilding after each change
        // keeps its text and focus while the buttons below are recreated from current state.
        m_169413_();
        m_142416_(search);

        Flat refresh = new Flat(rightX + rightW - 56, bodyTop - 22, 56, 16,
                Component.m_237115_("gunskins.packs.refresh"), b -> refresh());
        // Disabled while a list request is pending, so a second refresh cannot start over the
        // first.
        refresh.f_93623_ = !loading;
        m_142416_(refresh);

        Flat help = new Flat(rightX + rightW - 78, bodyTop - 22, 18, 16, Component.m_237113_("?"),
                b -> helpPanel = HELP_OFFICIAL);
        help.m_257544_(Tooltip.m_257550_(Component.m_237115_("gunskins.packs.help.title")));
        m_142416_(help);

        int footY = this.f_96544_ - MARGIN - 18;
        m_142416_(new Flat(MARGIN, footY, 76, 18, Component.m_237115_("gui.back"), b -> m_7379_()));
        m_142416_(new Flat(MARGIN + 86, footY, 88, 18, Component.m_237115_("gunskins.packs.folder"), b -> openFolder(PackOrder.dir())));

        // The download button and banner arrows exist only while a pack is picked. The arrows
        // appear only when there is more than one image to flip through.
        if (picked != null) {
            Flat download = new Flat(leftX + leftW - PAD - 108, bodyTop + cardH - PAD - 20, 108, 20,
                    Component.m_237115_("gunskins.packs.download"), b -> download(picked));
            download.accent = true;
            download.f_93623_ = !busy;
            download.m_257544_(Tooltip.m_257550_(
                    Component.m_237113_(picked.pageUrl()).m_7220_(Component.m_237113_("\n"))
                            .m_7220_(Component.m_237115_("gunskins.packs.open_hint"))));
            m_142416_(download);

            List<String> shots = banners();
            if (shots.size() > 1) {
                int arrowY = bodyTop + cardH - PAD - 20;
                Flat back = new Flat(leftX + PAD, arrowY, 18, 20, Component.m_237113_("\u25C0"),
                        b -> flipBanner(-1));
                Flat forward = new Flat(leftX + PAD + 20, arrowY, 18, 20, Component.m_237113_("\u25B6"),
                        b -> flipBanner(1));
                m_142416_(back);
                m_142416_(forward);
            }
        }

        Flat orderHelp = new Flat(leftX + leftW - SCROLL_W - 20, listTop - 15, 16, 14,
                Component.m_237113_("?"), b -> helpPanel = HELP_ORDER);
        orderHelp.m_257544_(Tooltip.m_257550_(Component.m_237115_("gunskins.packs.order_help.title")));
        m_142416_(orderHelp);

        int arrowW = 15;
        int arrowX = leftX + leftW - SCROLL_W - 4 - arrowW * 2 - 2;
        // One up/down pair per visible installed row. The lambdas capture the pack name rather
        // than the index, so a press still moves the right pack. Up is disabled on the first entry
        // and down on the last.
        for (int i = 0; i < installedRows; i++) {
            int index = installedScroll + i;
            if (index >= installed.size()) break;

            String name = installed.get(index);
            int y = listTop + i * INSTALLED_ROW_H;

            Flat up = new Flat(arrowX, y + 1, arrowW, 14, Component.m_237113_("\u25B2"),
                    b -> move(name, true));
            up.f_93623_ = index > 0;
            Flat down = new Flat(arrowX + arrowW + 2, y + 1, arrowW, 14, Component.m_237113_("\u25BC"),
                    b -> move(name, false));
            down.f_93623_ = index < installed.size() - 1;

            m_142416_(up);
            m_142416_(down);
        }

        // One download button per visible result row, lined up with the rows that renderRemote
        // draws at the same y.
        for (int i = 0; i < remoteRows; i++) {
            int index = remoteScroll + i;
            if (index >= remote.size()) break;

            PackBrowser.Remote entry = remote.get(index);
            int y = bodyTop + i * ROW_H;

            // Shift-click opens the pack page instead of downloading
            DownloadButton get = new DownloadButton(rightX + rightW - SCROLL_W - 4 - 22, y + 4, b -> {
                if (m_96638_()) Util.m_137581_().m_137646_(entry.pageUrl());
                else download(entry);
            });
            get.f_93623_ = !busy;
            get.m_257544_(Tooltip.m_257550_(
                    Component.m_237113_(entry.title).m_7220_(Component.m_237113_("\n" + entry.pageUrl()))
                            .m_7220_(Component.m_237113_("\n")).m_7220_(Component.m_237115_("gunskins.packs.open_hint"))));
            m_142416_(get);
        }
    }

    /**
     * Sets the detail card to entry, or clears it when entry is null. It first takes cached
     * details; if there are none it starts a fetch. The fetch result is applied only if detailsFor
     * still equals that id, so a late reply for an earlier pick is dropped. A failed fetch leaves
     * details null, so the card keeps showing the list entry's own gallery and description.
     */
    private void pick(PackBrowser.Remote entry) {
        picked = entry;
        bannerIndex = 0;
        details = null;
        detailsFor = entry == null ? "" : entry.id;
        if (entry == null) {
            buildRows();
            return;
        }

        details = PackBrowser.cachedDetails(entry.id);
        if (details == null) {
            PackBrowser.details(entry.id).whenComplete((found, error) -> Minecraft.m_91087_().execute(() -> {
                if (!detailsFor.equals(entry.id)) return;
                if (error == null) details = found;
                buildRows();
            }));
        }
        // Rebuilt at once so the download button appears without waiting for details, and again
        // when the fetch returns.
        buildRows();
    }

    /**
     * Prefers the fetched image list when it is non-empty, otherwise uses the gallery that came
     * with the list entry. Because the source can change after details arrive, renderDetail
     * re-clamps bannerIndex.
     */
    private List<String> banners() {
        if (picked == null) return List.of();
        if (details != null && !details.images.isEmpty()) return details.images;
        return picked.gallery;
    }

    /**
     * Same fallback rule as banners: a non-blank fetched body wins over the short list
     * description.
     */
    private String description() {
        if (picked == null) return "";
        if (details != null && !details.body.isBlank()) return details.body;
        return picked.description;
    }

    private void flipBanner(int step) {
        int count = banners().size();
        if (count <= 1) return;
        // Wraps in both directions. With count 3 and index 0, a step of -1 gives ((-1 % 3) + 3) %
        // 3 = 2, the last image.
        bannerIndex = ((bannerIndex + step) % count + count) % count;
    }

    /**
     * Moves a pack one place in the load order. Only when PackOrder reports a real move does it
     * re-read the order, reload skins and report the change.
     */
    private void move(String name, boolean up) {
        boolean moved = up ? PackOrder.moveUp(name) : PackOrder.moveDown(name);
        if (!moved) return;
        installed = PackOrder.names();
        SkinRegistry.reload();
        status = Component.m_237110_("gunskins.packs.reordered", name);
        buildRows();
    }

    /**
     * Re-reads the installed order first, so packs added or removed in the folder are picked up,
     * reloading skins only if the list changed. It then starts a search with the box text, an
     * empty string if the box is not yet built. PackIcons failures are forgotten so icons that
     * failed before are tried again. The callback replaces the results, resets the scroll and
     * picks the first result, or clears the pick on error or no results.
     */
    private void refresh() {
        if (loading) return;
        List<String> onDisk = PackOrder.names();
        if (!onDisk.equals(installed)) {
            installed = onDisk;
            // The list may have shrunk, so the scroll is clamped to keep the last page full rather
            // than showing empty rows.
            installedScroll = Mth.m_14045_(installedScroll, 0, Math.max(0, installed.size() - installedRows));
            SkinRegistry.reload();
        }
        loading = true;
        status = Component.m_237115_("gunskins.packs.loading");
        PackIcons.forgetFailures();
        String query = search == null ? "" : search.m_94155_();
        buildRows();

        PackBrowser.list(query).whenComplete((found, error) -> Minecraft.m_91087_().execute(() -> {
            loading = false;
            if (error != null) {
                remote = new ArrayList<>();
                status = describe(error);
                pick(null);
            } else {
                remote = new ArrayList<>(found);
                remoteScroll = 0;
                status = Component.m_237110_("gunskins.packs.found", remote.size());
                pick(remote.isEmpty() ? null : remote.get(0));
            }
        }));
    }

    /**
     * Ignored while another download runs or for a null entry. On success the skins reload, the
     * order is re-read and the installed list scrolls back to the top. On failure only the status
     * changes. Either way busy is cleared and the widgets are rebuilt so the buttons are enabled
     * again.
     */
    private void download(PackBrowser.Remote entry) {
        if (busy || entry == null) return;
        busy = true;
        status = Component.m_237110_("gunskins.packs.downloading", entry.title);
        buildRows();

        PackBrowser.download(entry).whenComplete((name, error) -> Minecraft.m_91087_().execute(() -> {
            busy = false;
            if (error != null) {
                status = describe(error);
            } else {
                SkinRegistry.reload();
                installed = PackOrder.names();
                installedScroll = 0;
                status = Component.m_237110_("gunskins.packs.downloaded", name);
            }
            buildRows();
        }));
    }

    /**
     * Uses a translation key from PackBrowser when it knows the error, otherwise the deepest
     * cause's message. Both are shown in red.
     */
    private static Component describe(Throwable error) {
        String key = PackBrowser.errorKey(error);
        if (!key.isEmpty()) return Component.m_237115_(key).m_130940_(ChatFormatting.RED);
        return Component.m_237113_(rootMessage(error)).m_130940_(ChatFormatting.RED);
    }

    /**
     * Walks to the last cause in the chain. If that cause has no usable message, its toString (at
     * least the class name) is used instead.
     */
    private static String rootMessage(Throwable error) {
        Throwable cause = error;
        while (cause.getCause() != null) cause = cause.getCause();
        String message = cause.getMessage();
        return message == null || message.isBlank() ? cause.toString() : message;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // An open help panel takes the whole click just to close itself, so nothing underneath is
        // pressed.
        if (helpPanel != HELP_NONE) {
            helpPanel = HELP_NONE;
            return true;
        }
        // A left click inside the results column picks the row under it. The row comes from the
        // offset from bodyTop divided by ROW_H. The click then still goes to the widgets, so
        // pressing a row's download button also picks that row.
        if (button == 0 && mouseX >= rightX && mouseX < rightX + rightW && mouseY >= bodyTop && mouseY < bodyBottom) {
            int row = (int) ((mouseY - bodyTop) / ROW_H);
            int index = remoteScroll + row;
            if (row < remoteRows && index >= 0 && index < remote.size()) pick(remote.get(index));
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (helpPanel != HELP_NONE) return true;
        // Only the sign of the wheel delta counts, so each notch moves one row whatever its size.
        int step = (int) Math.signum(delta);
        if (step != 0 && mouseY >= bodyTop && mouseY < bodyBottom) {
            // Anything right of rightX scrolls the results; the installed list scrolls only when
            // the pointer is in the left column below listTop, so the detail card does not scroll.
            if (mouseX >= rightX) {
                remoteScroll = Mth.m_14045_(remoteScroll - step, 0, Math.max(0, remote.size() - remoteRows));
                buildRows();
                return true;
            } else if (mouseX >= leftX && mouseX < leftX + leftW && mouseY >= listTop) {
                installedScroll = Mth.m_14045_(installedScroll - step, 0, Math.max(0, installed.size() - installedRows));
                buildRows();
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (helpPanel != HELP_NONE) {
            helpPanel = HELP_NONE;
            return true;
        }
        // Enter or keypad Enter in the search box runs the search
        if ((key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) && search.m_93696_()) {
            refresh();
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draws, in order: the dimmed gradient, the title, at most two wrapped warning lines, the
        // three panels, the status line, then the widgets on top. The help overlay comes last so
        // it covers everything.
        g.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0x90000000, 0xB0000000);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 16, TEXT);

        List<FormattedCharSequence> warning =
                this.f_96547_.m_92923_(Component.m_237115_("gunskins.packs.warning"), Math.min(420, this.f_96543_ - MARGIN * 2));
        for (int i = 0; i < Math.min(2, warning.size()); i++) {
            FormattedCharSequence line = warning.get(i);
            g.m_280649_(this.f_96547_, line, this.f_96543_ / 2 - this.f_96547_.m_92724_(line) / 2, 30 + i * 10, FAINT, false);
        }

        renderDetail(g);
        renderInstalled(g, mouseX, mouseY);
        renderRemote(g, mouseX, mouseY);

        String line = status.getString();
        // 260 is taken off the status width so the text stays clear of the back and folder buttons
        // that share the footer.
        g.m_280056_(this.f_96547_, cut(line, this.f_96543_ - MARGIN * 2 - 260), MARGIN, this.f_96544_ - MARGIN - 30, DIM, false);

        super.m_88315_(g, mouseX, mouseY, partialTick);

        if (helpPanel != HELP_NONE) renderHelp(g);
    }

    private void renderHelp(GuiGraphics g) {
        // Wrap width is kept between 160 and 320, and at most 64 narrower than the screen when the
        // screen allows it.
        int wrap = Math.min(320, Math.max(160, this.f_96543_ - 64));
        List<FormattedCharSequence> lines = new ArrayList<>();
        boolean order = helpPanel == HELP_ORDER;
        String title = order ? "gunskins.packs.order_help.title" : "gunskins.packs.help.title";
        String[] keys = order
                ? new String[]{"gunskins.packs.order_help.top", "gunskins.packs.order_help.merge",
                        "gunskins.packs.order_help.same", "gunskins.packs.order_help.rework"}
                : new String[]{"gunskins.packs.help.official", "gunskins.packs.help.contacts",
                        "gunskins.packs.help.zip", "gunskins.packs.help.check"};
        for (String key : keys) {
            // An empty line goes between paragraphs but not before the first one.
            if (!lines.isEmpty()) lines.add(FormattedCharSequence.f_13691_);
            lines.addAll(this.f_96547_.m_92923_(Component.m_237115_(key), wrap));
        }

        int textH = lines.size() * 10;
        int w = wrap + PAD * 2;
        // The extra 34 covers the title, its rule and the close hint below the text. y is kept at
        // least MARGIN from the top, so tall text runs off the bottom rather than the top.
        int h = textH + PAD * 2 + 34;
        int x = (this.f_96543_ - w) / 2;
        int y = Math.max(MARGIN, (this.f_96544_ - h) / 2);

        g.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0xA0000000, 0xC0000000);
        card(g, x, y, w, h, CARD);
        g.m_280653_(this.f_96547_, Component.m_237115_(title), x + w / 2, y + PAD, TEXT);
        g.m_280509_(x + PAD, y + PAD + 12, x + w - PAD, y + PAD + 13, LINE);

        int ty = y + PAD + 20;
        for (FormattedCharSequence line : lines) {
            g.m_280649_(this.f_96547_, line, x + PAD, ty, DIM, false);
            ty += 10;
        }
        g.m_280653_(this.f_96547_, Component.m_237115_("gunskins.packs.help.close"), x + w / 2, y + h - PAD - 8, FAINT);
    }

    /**
     * Draws the detail card: a banner image or a placeholder, the title with download and follower
     * counts, and as much of the description as fits above the button row.
     */
    private void renderDetail(GuiGraphics g) {
        card(g, leftX, bodyTop, leftW, cardH, CARD);
        if (picked == null) {
            g.m_280653_(this.f_96547_, Component.m_237115_("gunskins.packs.pick"), leftX + leftW / 2, bodyTop + cardH / 2 - 4, FAINT);
            return;
        }

        int innerX = leftX + PAD;
        int innerW = leftW - PAD * 2;
        int buttonTop = bodyTop + cardH - PAD - 24;
        int bannerY = bodyTop + PAD;
        // The banner takes what is left after reserving about 60 pixels for title and text, at
        // least 40 tall, and no taller than 0.42 of the inner width, so wide cards do not get huge
        // banners.
        int bannerH = Mth.m_14045_(buttonTop - bannerY - 60, 40, (int) (innerW * 0.42F));

        List<String> shots = banners();
        PackIcons.Icon banner = null;
        if (!shots.isEmpty()) {
            // Clamped because the image list can change size when details arrive after bannerIndex
            // was set.
            bannerIndex = Mth.m_14045_(bannerIndex, 0, shots.size() - 1);
            banner = PackIcons.image(shots.get(bannerIndex));
        }

        if (banner != null) {
            fit(g, banner, innerX, bannerY, innerW, bannerH);
        } else {
            g.m_280509_(innerX, bannerY, innerX + innerW, bannerY + bannerH, LINE);
            g.m_280509_(innerX + 1, bannerY + 1, innerX + innerW - 1, bannerY + bannerH - 1, 0xC0121214);

            PackIcons.Icon icon = PackIcons.icon(picked);
            // Without a banner, the pack icon is centred in the empty box at up to 64 pixels; if
            // there is no icon or it would be 8 or less, a single faint line is drawn.
            int size = Math.min(BIG_ICON, bannerH - 16);
            if (icon != null && size > 8) {
                g.m_280411_(icon.texture(), innerX + innerW / 2 - size / 2, bannerY + bannerH / 2 - size / 2,
                        size, size, 0, 0, icon.width(), icon.height(), icon.width(), icon.height());
            } else {
                int inset = Math.max(8, bannerH / 4);
                g.m_280509_(innerX + inset, bannerY + bannerH - inset - 1, innerX + innerW - inset, bannerY + bannerH - inset, FAINT);
            }
        }

        // Shows a "2/5" style counter in the banner's top-right corner, only when the arrows
        // exist.
        if (shots.size() > 1) {
            String counter = (bannerIndex + 1) + "/" + shots.size();
            int width = this.f_96547_.m_92895_(counter) + 6;
            g.m_280509_(innerX + innerW - width, bannerY, innerX + innerW, bannerY + 11, 0xA0000000);
            g.m_280056_(this.f_96547_, counter, innerX + innerW - width + 3, bannerY + 2, DIM, false);
        }

        int titleY = bannerY + bannerH + 6;
        String counters = "\u2193 " + compact(picked.downloads) + "   \u2665 " + compact(picked.followers);
        // The title is cut to leave room for the right-aligned counters plus an 8-pixel gap.
        g.m_280056_(this.f_96547_, cut(picked.title, innerW - this.f_96547_.m_92895_(counters) - 8),
                innerX, titleY, TEXT, false);
        g.m_280056_(this.f_96547_, counters, innerX + innerW - this.f_96547_.m_92895_(counters), titleY, DIM, false);

        int descTop = titleY + 14;
        int descBottom = buttonTop - 6;
        // The description box is skipped when fewer than 14 pixels are free. max counts 10-pixel
        // lines after 8 pixels of padding: a 40-pixel box holds 3 lines, so a 5-line text shows 2
        // lines and then "...".
        if (descBottom - descTop >= 14) {
            g.m_280509_(innerX, descTop, innerX + innerW, descBottom, CARD_SOFT);
            List<FormattedCharSequence> lines = this.f_96547_.m_92923_(Component.m_237113_(description()), innerW - PAD * 2);
            int max = (descBottom - descTop - 8) / 10;
            // A cut description gives its last visible line to the ellipsis.
            int shown = lines.size() > max ? Math.max(0, max - 1) : lines.size();
            for (int i = 0; i < shown; i++) {
                g.m_280649_(this.f_96547_, lines.get(i), innerX + PAD, descTop + 4 + i * 10, DIM, false);
            }
            if (lines.size() > shown && max > 0) {
                g.m_280056_(this.f_96547_, "...", innerX + PAD, descTop + 4 + shown * 10, FAINT, false);
            }
        }
    }

    /**
     * Scales the image to fit inside w by h while keeping its aspect ratio, and centres it on a
     * dark fill. A 1920x1080 image in 300x126 uses scale min(0.156, 0.117) = 0.117, giving 224x126
     * drawn 38 pixels in from the left.
     */
    private void fit(GuiGraphics g, PackIcons.Icon image, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, 0xC0121214);
        float scale = Math.min((float) w / image.width(), (float) h / image.height());
        int drawW = Math.max(1, (int) (image.width() * scale));
        int drawH = Math.max(1, (int) (image.height() * scale));
        g.m_280411_(image.texture(), x + (w - drawW) / 2, y + (h - drawH) / 2, drawW, drawH,
                0, 0, image.width(), image.height(), image.width(), image.height());
    }

    /**
     * Draws the installed-order panel: header, an order hint when there is room, striped rows for
     * the visible slice, and a scrollbar only when the list overflows.
     */
    private void renderInstalled(GuiGraphics g, int mouseX, int mouseY) {
        card(g, leftX, listTop - 16, leftW, Math.max(20, bodyBottom - listTop + 16), CARD_SOFT);
        g.m_280614_(this.f_96547_, Component.m_237115_("gunskins.packs.installed"), leftX + 4, listTop - 12, DIM, false);

        int titleW = this.f_96547_.m_92852_(Component.m_237115_("gunskins.packs.installed"));
        // The hint is drawn only if at least 30 pixels remain after the header text and the space
        // kept for the help button.
        int hintW = leftW - titleW - 12 - 26;
        if (hintW >= 30) {
            String hint = Component.m_237115_("gunskins.packs.order_hint").getString();
            g.m_280056_(this.f_96547_, cut(hint, hintW), leftX + titleW + 12, listTop - 12, FAINT, false);
        }

        if (installed.isEmpty()) {
            g.m_280614_(this.f_96547_, Component.m_237115_("gunskins.packs.none"), leftX + 4, listTop + 4, FAINT, false);
            return;
        }

        // The 46 pixels taken off leave room for the up/down buttons that buildRows places at the
        // right end of each row.
        int textW = leftW - SCROLL_W - 46;
        for (int i = 0; i < installedRows; i++) {
            int index = installedScroll + i;
            if (index >= installed.size()) break;
            int y = listTop + i * INSTALLED_ROW_H;
            boolean hovered = mouseX >= leftX && mouseX < leftX + leftW - SCROLL_W && mouseY >= y && mouseY < y + INSTALLED_ROW_H - 3;
            g.m_280509_(leftX, y, leftX + leftW - SCROLL_W - 2, y + INSTALLED_ROW_H - 3,
                    hovered ? ROW_HOVER : index % 2 == 0 ? ROW : ROW_ALT);
            // The first pack in the order gets an accent bar and brighter text to mark it as the
            // top entry.
            if (index == 0) g.m_280509_(leftX, y, leftX + 2, y + INSTALLED_ROW_H - 3, ACCENT);
            // A trailing .zip, in any case, is dropped for display only; moves still use the full
            // name.
            String name = installed.get(index).replaceAll("(?i)\\.zip$", "");
            g.m_280056_(this.f_96547_, cut(name, textW), leftX + 6, y + 4, index == 0 ? TEXT : DIM, false);
        }

        scrollbar(g, leftX + leftW - SCROLL_W, listTop, bodyBottom, installed.size(), installedScroll, installedRows);
    }

    /**
     * Draws the result rows in the same slots buildRows uses for their download buttons. While the
     * list is empty, one short card shows either a loading or an empty message depending on the
     * loading flag.
     */
    private void renderRemote(GuiGraphics g, int mouseX, int mouseY) {
        if (remote.isEmpty()) {
            card(g, rightX, bodyTop, rightW, 30, CARD_SOFT);
            g.m_280614_(this.f_96547_, Component.m_237115_(loading ? "gunskins.packs.loading" : "gunskins.packs.empty"),
                    rightX + PAD, bodyTop + 11, FAINT, false);
            return;
        }

        int textX = rightX + PAD + ICON + 8;
        // Text width leaves room for the icon on the left and the 22-pixel download button and
        // scrollbar on the right.
        int textW = rightW - (textX - rightX) - 22 - PAD - SCROLL_W - 4;

        for (int i = 0; i < remoteRows; i++) {
            int index = remoteScroll + i;
            if (index >= remote.size()) break;

            PackBrowser.Remote entry = remote.get(index);
            int y = bodyTop + i * ROW_H;
            int h = ROW_H - 4;

            boolean hovered = mouseX >= rightX && mouseX < rightX + rightW - SCROLL_W && mouseY >= y && mouseY < y + h;
            boolean selected = picked != null && picked.id.equals(entry.id);
            card(g, rightX, y, rightW - SCROLL_W - 4, h, selected ? ROW_PICKED : hovered ? ROW_HOVER : ROW);
            if (selected) g.m_280509_(rightX, y, rightX + 2, y + h, ACCENT);

            icon(g, entry, rightX + PAD, y + (h - ICON) / 2, ICON);

            // PackBrowser.FILTER is removed from displayed titles; if nothing else is left, the
            // full title is shown instead.
            String title = entry.title.replace(PackBrowser.FILTER, "").trim();
            g.m_280056_(this.f_96547_, cut(title.isEmpty() ? entry.title : title, textW), textX, y + 5, TEXT, false);
            g.m_280056_(this.f_96547_,
                    cut("\u2193 " + compact(entry.downloads) + "   \u2665 " + compact(entry.followers), textW),
                    textX, y + 17, FAINT, false);
        }

        scrollbar(g, rightX + rightW - SCROLL_W, bodyTop, bodyBottom, remote.size(), remoteScroll, remoteRows);
    }

    /**
     * Draws the pack's icon stretched to a square; while no icon is available it draws an outlined
     * box with a faint line as a placeholder.
     */
    private void icon(GuiGraphics g, PackBrowser.Remote entry, int x, int y, int size) {
        PackIcons.Icon loaded = PackIcons.icon(entry);
        if (loaded != null) {
            g.m_280411_(loaded.texture(), x, y, size, size, 0, 0, loaded.width(), loaded.height(), loaded.width(), loaded.height());
            return;
        }
        g.m_280509_(x, y, x + size, y + size, 0x40FFFFFF);
        g.m_280509_(x + 1, y + 1, x + size - 1, y + size - 1, 0xC0121214);
        int inset = Math.max(3, size / 5);
        g.m_280509_(x + inset, y + size - inset - 1, x + size - inset, y + size - inset, FAINT);
    }

    /**
     * Draws nothing when every row fits. The thumb is proportional but at least 12 pixels: with
     * height 376, 11 rows and 30 items, thumb = 137, travel = 239, and at the last scroll position
     * 19 the offset is 239, so the thumb touches the bottom.
     */
    private void scrollbar(GuiGraphics g, int x, int top, int bottom, int total, int scroll, int rows) {
        if (total <= rows) return;
        int height = bottom - top;
        g.m_280509_(x, top, x + SCROLL_W, bottom, TRACK);
        int thumb = Math.max(12, height * rows / total);
        int travel = height - thumb;
        int offset = travel * scroll / Math.max(1, total - rows);
        g.m_280509_(x, top + offset, x + SCROLL_W, top + offset + thumb, ACCENT);
    }

    /**
     * Filled rectangle with a thin light line on its top edge; used for panels, result rows and
     * the help box.
     */
    private void card(GuiGraphics g, int x, int y, int w, int h, int colour) {
        g.m_280509_(x, y, x + w, y + h, colour);
        g.m_280509_(x, y, x + w, y + 1, LINE);
    }

    /**
     * Shortens text to a pixel width with a trailing "...". A width of 0 or less returns the text
     * unchanged. At 12 or less there is no room for dots, so it keeps what fits, or at least the
     * first character. The early return means text reaching substring is never empty.
     */
    private String cut(String text, int width) {
        if (width <= 0 || this.f_96547_.m_92895_(text) <= width) return text;
        if (width <= 12) {
            String head = this.f_96547_.m_92834_(text, width);
            return head.isEmpty() ? text.substring(0, 1) : head;
        }
        return this.f_96547_.m_92834_(text, width - 6) + "...";
    }

    /**
     * Short counts with one decimal, rounded down: 999 stays "999", 12345 becomes 123 / 10.0 =
     * "12.3k", 2000 becomes "2.0k" and 1,500,000 becomes "1.5M".
     */
    private static String compact(int value) {
        if (value < 1000) return String.valueOf(value);
        if (value < 1_000_000) return value / 100 / 10.0 + "k";
        return value / 100_000 / 10.0 + "M";
    }

    /**
     * The folder is created first so the system opener has something to show. A failure to create
     * it is ignored and the open is still tried.
     */
    private static void openFolder(Path path) {
        try {
            Files.createDirectories(path);
        } catch (IOException ignored) {
        }
        Util.m_137581_().m_137648_(path.toUri());
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    /**
     * Button drawn as a flat filled rectangle. Inactive buttons use the dimmer fill and faint
     * text. An accented, active button gets a coloured bottom line instead of the light top line.
     */
    private class Flat extends Button {
        boolean accent = false;

        Flat(int x, int y, int w, int h, Component msg, OnPress onPress) {
            super(x, y, w, h, msg, onPress, f_252438_);
        }

        @Override
        public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            boolean hovered = m_198029_();
            int bg = !this.f_93623_ ? ROW_ALT : hovered ? ROW_HOVER : ROW;
            g.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, bg);
            if (accent && this.f_93623_) {
                g.m_280509_(this.m_252754_(), this.m_252907_() + this.f_93619_ - 1, this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, ACCENT);
            } else {
                g.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + 1, LINE);
            }
            int colour = !this.f_93623_ ? FAINT : hovered ? TEXT : DIM;
            // The label is cut to the button width minus 6, so the arrows and "?" fit and longer
            // labels end in "...".
            g.m_280137_(PackBrowserScreen.this.f_96547_, cut(this.m_6035_().getString(), this.f_93618_ - 6),
                    this.m_252754_() + this.f_93618_ / 2, this.m_252907_() + (this.f_93619_ - 8) / 2, colour);
        }
    }

    /**
     * Fixed 22x22 result-row button that draws a download arrow instead of its label text.
     */
    private class DownloadButton extends Button {
        DownloadButton(int x, int y, OnPress onPress) {
            super(x, y, 22, 22, Component.m_237115_("gunskins.packs.get"), onPress, f_252438_);
        }

        @Override
        public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            boolean hovered = m_198029_();
            g.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_,
                    !this.f_93623_ ? ROW_ALT : hovered ? ROW_HOVER : ROW);
            int colour = !this.f_93623_ ? FAINT : hovered ? ACCENT : TEXT;
            int cx = this.m_252754_() + this.f_93618_ / 2;
            int top = this.m_252907_() + 5;
            // Download arrow: shaft, arrowhead, then the base line
            g.m_280509_(cx - 1, top, cx + 1, top + 7, colour);
            for (int i = 0; i < 3; i++) {
                // Three rows of the arrowhead, each one pixel lower and two pixels narrower: 6, 4
                // and then 2 wide.
                g.m_280509_(cx - 3 + i, top + 7 + i, cx + 3 - i, top + 8 + i, colour);
            }
            g.m_280509_(this.m_252754_() + 5, this.m_252907_() + this.f_93619_ - 5, this.m_252754_() + this.f_93618_ - 5, this.m_252907_() + this.f_93619_ - 4, colour);
        }
    }
}
