/*
 * Lets the player browse, search, sort, favorite, preview and pick voices fetched from
 * ElevenLabsAPI, and shows a settings tab and a usage and history tab, all drawn by hand on one
 * fixed 360 by 460 panel. The render method draws the tab chosen by activeTab, and m_6375_
 * recomputes the same coordinates to hit-test clicks, so a layout number changed in one must be
 * changed in the other. Results of async requests for voices, usage and preview audio are applied
 * through f_96541_.execute rather than on the thread that completes them. applyFilters rebuilds
 * filteredVoices from allVoices and moves selectedIndex and scrollOffset to follow the same voice.
 * The mod's config is the shared state: the chosen voice, favorites, sound effect and message
 * history are all read from it and written to it here.
 */
package org.belnevio.speaking_device.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.belnevio.speaking_device.ClientAudioPlayer;
import org.belnevio.speaking_device.ElevenLabsAPI;
import org.belnevio.speaking_device.SpeakingDeviceMod;

public class VoiceSelectScreen extends Screen {

    /**
     * Supplies both the config and the API client; every persistent choice made on this screen
     * goes through it.
     */
    private final SpeakingDeviceMod mod;
    private EditBox searchBox;
    /**
     * Shown under the header. It also acts as a flag: the voice rows treat it equal to
     * LOADING_PREVIEW as meaning a preview request is still in flight.
     */
    private String statusMessage = "";

    /**
     * Full fetched list. It is final, so loadVoices clears and refills it instead of replacing it.
     */
    private final List<ElevenLabsAPI.VoiceInfo> allVoices = new ArrayList<>();
    /**
     * The list that is drawn and clicked. selectedIndex and scrollOffset index into this list, not
     * into allVoices, and applyFilters swaps in a new instance.
     */
    private List<ElevenLabsAPI.VoiceInfo> filteredVoices = new ArrayList<>();
    /**
     * Also indexes the sort button arrays in renderVoiceTab and m_6375_. The sort is stable, so
     * mode 0 keeps the fetched order within the favorite and non-favorite groups.
     */
    private int sortMode    = 0; // 0=Default, 1=A-Z, 2=Z-A
    /**
     * Index of the first voice row shown. Render clamps it each frame to between 0 and size minus
     * visibleItems.
     */
    private int scrollOffset = 0;
    /**
     * -1 means no selection. It is only bounds-checked where it is read, so it can point past the
     * end after the list shrinks.
     */
    private int selectedIndex = -1;
    /**
     * Also decides which hit-test block in m_6375_ runs and whether the search box is shown.
     */
    private int activeTab = 0; // 0=Voices, 1=Settings, 2=Advanced

    /**
     * Cleared when a preview is stopped or fails, but not when a clip ends by itself. The play
     * glyph therefore also checks ClientAudioPlayer.isPlaying.
     */
    private String previewingVoiceId = null; // which voice is being previewed
    /**
     * Null means nothing has been fetched yet. The Refresh click sets it back to null before it
     * fetches again.
     */
    private ElevenLabsAPI.RateLimitInfo rateLimitInfo = null;
    /**
     * Set while a usage request is outstanding, so repeated clicks do not stack requests.
     */
    private boolean loadingRateLimit = false;
    /**
     * Pixel offset, not a row index. The wheel handler keeps it at 0 or above.
     */
    private int historyScroll = 0;

    /**
     * Row height in pixels. Drawing the rows, the scrollbar and the click-to-row division all rely
     * on it.
     */
    private static final int ITEM_H = 28;
    // The status shown while a preview is requested; render reads it as "preview loading".
    private static final String LOADING_PREVIEW = "Loading preview...";

    // ── Palette ──────────────────────────────────────────
    private static final int COLOR_BG_DARK      = 0xFF0D0D1A;
    /**
     * All colors are ARGB with alpha 0xFF, so panel fills are opaque; only the full-screen dim in
     * render uses a translucent value.
     */
    private static final int COLOR_BG_PANEL     = 0xFF141428;
    private static final int COLOR_BG_HEADER    = 0xFF1A1A2E;
    private static final int COLOR_BG_ITEM      = 0xFF1E1E35;
    private static final int COLOR_BG_HOVER     = 0xFF252545;
    private static final int COLOR_BG_SELECTED  = 0xFF2A2A50;
    private static final int COLOR_ACCENT       = 0xFF7C7CFF;
    private static final int COLOR_GREEN        = 0xFF28C840;
    private static final int COLOR_GREEN_DIM    = 0xFF1A7A28;
    private static final int COLOR_YELLOW       = 0xFFFFD740;
    private static final int COLOR_WHITE        = 0xFFFFFFFF;
    private static final int COLOR_GRAY         = 0xFF888888;
    private static final int COLOR_GRAY_DIM     = 0xFF444466;
    private static final int COLOR_BORDER       = 0xFF2D2D4E;
    private static final int COLOR_BTN_ACTIVE   = 0xFF3A3A6A;
    private static final int COLOR_BTN_NORMAL   = 0xFF1E1E35;
    private static final int COLOR_RED          = 0xFFFF5555;

    // ── Dimensions ───────────────────────────────────────
    private static final int PANEL_W = 360;
    /**
     * The list bottom, the button row and the tab bar are all measured up from the panel's bottom
     * edge, so changing this height moves them together.
     */
    private static final int PANEL_H = 460;

    // panel kökeni — ekranın ortası
    private int px() { return (this.f_96543_  - PANEL_W) / 2; }
    private int py() { return (this.f_96544_ - PANEL_H) / 2; }

    // Liste bölgesi dinamik hesaplanıyor
    private int listTop()     { return py() + 122; }
    /**
     * Leaves 72 px for the button row and the tab bar. With PANEL_H 460, listTop is py+122,
     * listBottom is py+388, and listH is 266.
     */
    private int listBottom()  { return py() + PANEL_H - 72; }
    private int listH()       { return listBottom() - listTop(); }
    /**
     * Floors the count: 266 / 28 gives 9. The remaining 14 px show part of a tenth row, which is
     * drawn clipped and can still be clicked.
     */
    private int visibleItems(){ return listH() / ITEM_H; }

    /**
     * Only stores the mod; the search box and the voice fetch are created in m_7856_.
     */
    public VoiceSelectScreen(SpeakingDeviceMod mod) {
        super(Component.m_237113_("Voice Setup"));
        this.mod = mod;
    }

    /**
     * Each call builds a new search box at fixed offsets inside the panel and issues a new voice
     * fetch. Until that fetch completes, the list is empty and the status reads "Loading...".
     */
    @Override
    protected void m_7856_() {
        int px = px(), py = py();
        // x = px+32 places the box to the right of the search icon drawn at px+12, and y = py+69
        // puts it inside the search frame drawn from py+62 to py+88.
        searchBox = new EditBox(
            this.f_96547_,
            px + 32, py + 69,
            PANEL_W - 44, 14,
            Component.m_237113_("")
        );
        searchBox.m_94199_(64);
        searchBox.m_257771_(Component.m_237113_("Search voices..."));
        searchBox.m_94182_(false);
        // selectedIndex is reset before filtering, so applyFilters falls back to the configured
        // voice id rather than the row the user had clicked. Typing therefore re-highlights the
        // active voice if it still matches the query.
        searchBox.m_94151_(q -> {
            scrollOffset = 0;
            selectedIndex = -1;
            applyFilters();
        });
        this.m_142416_(searchBox);
        // The fetch is asynchronous and this call returns at once; the list is filled later on the
        // f_96541_ executor.
        loadVoices();
    }

    // ── Filtering / sorting ──────────────────────────────

    private void applyFilters() {
        // The voice on the selected row, or else the configured voice, is found again below.
        String currentId = selectedIndex >= 0 && selectedIndex < filteredVoices.size()
                ? filteredVoices.get(selectedIndex).id : mod.getConfig().getVoiceId();
        // A null box gives an empty query, which every name contains, so every voice passes the
        // filter.
        String q = searchBox == null ? "" : searchBox.m_94155_().toLowerCase();

        // Matches a case-insensitive substring of the display name only; ids are not searched.
        filteredVoices = allVoices.stream()
                .filter(v -> v.name.toLowerCase().contains(q))
                .collect(Collectors.toList());

        // Favorites always come before non-favorites, and sortMode orders only within each group.
        // For example, with B a favorite and sortMode 1, the list [C, A, B] becomes B, A, C.
        filteredVoices.sort((a, b) -> {
            boolean af = mod.getConfig().isFavorite(a.id);
            boolean bf = mod.getConfig().isFavorite(b.id);
            if (af && !bf) return -1;
            if (!af && bf) return  1;
            // Names are lowercased on both sides, so "alice" and "Bob" sort as a, b rather than by
            // their case.
            if (sortMode == 1) return a.name.toLowerCase().compareTo(b.name.toLowerCase());
            if (sortMode == 2) return b.name.toLowerCase().compareTo(a.name.toLowerCase());
            return 0;
        });

        // Reselects that voice after every filter or sort and scrolls it toward the
        // middle of the view. With 9 visible rows and the voice at index 20, the offset becomes 20
        // - 4 = 16. If that voice was filtered out, selectedIndex stays whatever the caller left
        // it (the search listener resets it to -1).
        for (int i = 0; i < filteredVoices.size(); i++) {
            // If currentId is null (for example, no configured voice), equals returns false for
            // every row and nothing is reselected.
            if (filteredVoices.get(i).id.equals(currentId)) {
                selectedIndex  = i;
                scrollOffset   = Math.max(0, i - visibleItems() / 2);
                break;
            }
        }
    }

    // ── API ──────────────────────────────────────────────

    private void loadVoices() {
        // Stays on screen until one of the callbacks replaces it.
        statusMessage = "Loading...";
        // Both callbacks only post work to f_96541_.execute, so allVoices and statusMessage are
        // not touched from the thread that completes the request.
        mod.getElevenLabsAPI().getVoicesAsync()
                .thenAccept(voices -> f_96541_.execute(() -> {
                    // The list is cleared first, so a second load replaces the earlier contents
                    // rather than appending duplicates.
                    allVoices.clear();
                    allVoices.addAll(voices);
                    filteredVoices = new ArrayList<>(allVoices);
                    applyFilters();
                    // Reports the total number fetched, not how many pass the current search.
                    statusMessage = voices.size() + " voices available";
                }))
                .exceptionally(e -> {
                    f_96541_.execute(() ->
                        statusMessage = "Error: " + e.getCause().getMessage());
                    return null;
                });
    }

    private void loadRateLimit() {
        // The flag is cleared in both the success path and the failure path, on the executor, so a
        // failed request does not block later ones.
        if (loadingRateLimit) return;
        loadingRateLimit = true;
        mod.getElevenLabsAPI().getRateLimitAsync()
                .thenAccept(info -> f_96541_.execute(() -> {
                    // From this point the Advanced tab draws the usage bar instead of the
                    // placeholder text.
                    rateLimitInfo = info;
                    loadingRateLimit = false;
                }))
                .exceptionally(e -> {
                    // Only the flag is reset, so rateLimitInfo stays null and the tab falls back
                    // to "Click Refresh".
                    f_96541_.execute(() -> loadingRateLimit = false);
                    return null;
                });
    }

    /**
     * Acts as a toggle. Clicking play on the voice already previewing while it still plays stops
     * it; any other case starts a new request for that voice.
     */
    private void previewVoice(String voiceId) {
        // Once a clip has finished, isPlaying is false, so clicking the same voice again requests
        // a fresh preview instead of doing nothing.
        if (voiceId.equals(previewingVoiceId) && ClientAudioPlayer.isPlaying()) {
            ClientAudioPlayer.stopCurrent();
            previewingVoiceId = null;
            return;
        }
        previewingVoiceId = voiceId;
        statusMessage = LOADING_PREVIEW;
        // Both values are captured before the swap below, because setVoice overwrites the id and
        // the name together.
        String currentVoiceId   = mod.getConfig().getVoiceId();
        String currentVoiceName = mod.getConfig().getVoiceName();
        // The configured voice is swapped to the previewed one for the request alone:
        // textToSpeechAsync reads it when called, so the captured id and name are restored as soon
        // as the request is made, before any answer or a later selection.
        mod.getConfig().setVoice(voiceId, "preview");


        // Oyun dilinden önizleme metnini seç
String mcLang = Minecraft.m_91087_().m_91102_().m_264236_();
// Matches on the prefix of the language code, so any regional variant starting with "de" gets the
// German text; any other language gets English.
String previewText =
    mcLang.startsWith("tr") ? "Merhaba, bu bir ses önizlemesidir." :
    mcLang.startsWith("de") ? "Hallo, das ist eine Sprachvorschau." :
    mcLang.startsWith("fr") ? "Bonjour, ceci est un aperçu vocal." :
    mcLang.startsWith("es") ? "Hola, esta es una vista previa de voz." :
    "Hello, this is a voice preview.";

    
        // The request is created while the config briefly holds the previewed voice.
        CompletableFuture<byte[]> request = mod.getElevenLabsAPI().textToSpeechAsync(previewText);
        // Restores the user's real voice as soon as the call returns, whatever later happens to
        // the request.
        mod.getConfig().setVoice(currentVoiceId, currentVoiceName);
        request
                .thenAccept(audio -> f_96541_.execute(() -> {
                    // previewingVoiceId stays set while the clip plays, so a second click stops it.
                    ClientAudioPlayer.playWav(audio);
                    // Replacing LOADING_PREVIEW here also ends the "loading" state that the row
                    // glyph checks.
                    statusMessage = allVoices.size() + " voices available";
                }))
                .exceptionally(e -> {
                    // Clearing previewingVoiceId and overwriting the status both return that row's
                    // glyph to the play triangle.
                    f_96541_.execute(() -> {
                        previewingVoiceId = null;
                        statusMessage = "Preview failed: " + e.getCause().getMessage();
                    });
                    return null;
                });
    }

    /**
     * Does nothing without a valid row. Otherwise it stores the id and name, posts a chat line
     * when f_91074_ is set, then calls m_7379_, the same call the Cancel button makes.
     */
    private void confirmSelection() {
        if (selectedIndex < 0 || selectedIndex >= filteredVoices.size()) return;
        ElevenLabsAPI.VoiceInfo voice = filteredVoices.get(selectedIndex);
        mod.getConfig().setVoice(voice.id, voice.name);
        if (Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().f_91074_.m_213846_(
                    Component.m_237113_("Voice selected: " + voice.name));
        }
        m_7379_();
    }

    // ── Render ───────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draws back to front: screen dim, panel, header, status, the active tab, then the tab
        // bar. The super call comes last, so whatever the base class draws sits over the panel.
        int px = px(), py = py();

        // Tab değişince searchBox visibility güncelle
        if (searchBox != null) {
            searchBox.m_94194_(activeTab == 0);
        }

        // Fullscreen dim
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xAA000000);

        // Background
        g.m_280509_(px, py, px + PANEL_W, py + PANEL_H, COLOR_BG_PANEL);
        // Drawn as four 1-px strips inside the rectangle, so the border takes space from the fill
        // rather than adding to the outer size.
        drawBorder(g, px, py, PANEL_W, PANEL_H, COLOR_BORDER);

        // ── Header ──
        g.m_280509_(px, py, px + PANEL_W, py + 56, COLOR_BG_HEADER);
        // 1-px separator that closes the 56-px header band.
        g.m_280509_(px, py + 56, px + PANEL_W, py + 57, COLOR_BORDER);

        Icons.draw(g, Icons.DEVICE, px + 8, py + 8, 16);
        g.m_280488_(this.f_96547_, "Speaking Device", px + 28, py + 10, COLOR_WHITE);
        g.m_280488_(this.f_96547_, "Voice Setup", px + 28, py + 22, COLOR_GRAY);
        Icons.draw(g, Icons.WAVE, px + PANEL_W - 22, py + 8, 16);

        // ── Status bar ──
        g.m_280488_(this.f_96547_, statusMessage, px + 10, py + 40, COLOR_GRAY_DIM);

        // ── Tab content ──
        if (activeTab == 0) {
            // Any activeTab value other than 0 or 1 falls through to the Advanced tab.
            renderVoiceTab(g, px, py, mouseX, mouseY);
        } else if (activeTab == 1) {
            renderSettingsTab(g, px, py, mouseX, mouseY);
        } else {
            renderAdvancedTab(g, px, py, mouseX, mouseY);
        }

        // ── Tab bar ──
        renderTabBar(g, px, py, mouseX, mouseY);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Lays out from top to bottom: the search frame (py+62 to py+88), the sort row (py+92 to
     * py+116), the list (listTop to listBottom) and the button row at py+390. m_6375_ repeats
     * these numbers.
     */
    private void renderVoiceTab(GuiGraphics g, int px, int py, int mouseX, int mouseY) {
        // ── Search box ──
        g.m_280509_(px + 10, py + 62, px + PANEL_W - 10, py + 88, COLOR_BG_DARK);
        drawBorder(g, px + 10, py + 62, PANEL_W - 20, 26, COLOR_BORDER);
        Icons.draw(g, Icons.SEARCH, px + 12, py + 64, 16);

        // ── Sort buttons ──
        g.m_280509_(px + 10, py + 92, px + PANEL_W - 10, py + 116, COLOR_BG_DARK);
        drawBorder(g, px + 10, py + 92, PANEL_W - 20, 24, COLOR_BORDER);

        // labels, sortIcons and sortX share the index i, which is also the sortMode value that
        // button sets.
        String[] labels = {"Default", "A \u2192 Z", "Z \u2192 A"};
        int[] sortIcons = {Icons.REFRESH, Icons.SORT_AZ, Icons.SORT_ZA};
        int sw = 106;
        // Three buttons 106 px wide with 2-px gaps, at px+12, px+120 and px+228; the last one ends
        // at px+334, inside the frame that ends at px+350.
        int[] sortX = {px + 12, px + 12 + sw + 2, px + 12 + (sw + 2) * 2};
        for (int i = 0; i < 3; i++) {
            boolean act = sortMode == i;
            g.m_280509_(sortX[i], py + 94, sortX[i] + sw, py + 114,
                    act ? COLOR_BTN_ACTIVE : COLOR_BTN_NORMAL);
            drawBorder(g, sortX[i], py + 94, sw, 20, act ? COLOR_ACCENT : COLOR_BORDER);
            Icons.drawScaled(g, sortIcons[i], sortX[i] + 3, py + 97, 0.75f);
            g.m_280488_(this.f_96547_, labels[i], sortX[i] + 18,
                    py + 100, act ? COLOR_ACCENT : COLOR_GRAY);
        }

        // ── Voice list ──
        int lx = px + 10, lt = listTop(), lb = listBottom(), lw = PANEL_W - 20;
        g.m_280509_(lx, lt, lx + lw, lb, COLOR_BG_DARK);
        drawBorder(g, lx, lt, lw, lb - lt, COLOR_BORDER);

        // Paired with m_280618_ after the row loop; the rectangle is the list interior, one pixel
        // inside its border, so partly scrolled rows are cut at the edges.
        g.m_280588_(lx + 1, lt + 1, lx + lw - 1, lb - 1);

        // Clamping here covers a list that shrank after filtering. With 12 voices and 9 visible,
        // the maximum is 3, so an offset of 10 becomes 3; an empty list gives 0.
        int maxScroll = Math.max(0, filteredVoices.size() - visibleItems());
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));

        int[] avatarColors = {0xFF7C7CFF, 0xFF7CFFB2, 0xFFFF7C7C, 0xFFFFD97C, 0xFF7CDDFF, 0xFFFF7CE0};

        for (int i = 0; i < filteredVoices.size(); i++) {
            // Rows above the offset get a y above listTop and are skipped by the next test.
            int iy = lt + (i - scrollOffset) * ITEM_H;
            // Skips only rows that lie wholly outside the list; rows that are partly visible are
            // drawn and clipped.
            if (iy + ITEM_H < lt || iy > lb) continue;

            ElevenLabsAPI.VoiceInfo voice = filteredVoices.get(i);
            boolean isSel = (i == selectedIndex);
            boolean isHov = (mouseX >= lx && mouseX <= lx + lw
                          && mouseY >= iy && mouseY <= iy + ITEM_H);
            // Read from the config every frame, so a selection confirmed elsewhere shows up
            // without reloading.
            boolean isAct  = voice.id.equals(mod.getConfig().getVoiceId());
            boolean isFav  = mod.getConfig().isFavorite(voice.id);
            // A row shows the stop glyph while its clip is playing or while the request is
            // pending, as signalled by the status text.
            boolean isPreviewing = voice.id.equals(previewingVoiceId)
                    && (ClientAudioPlayer.isPlaying() || LOADING_PREVIEW.equals(statusMessage));

            // Arka plan
            if (isSel) {
                g.m_280509_(lx + 1, iy, lx + lw - 1, iy + ITEM_H, COLOR_BG_SELECTED);
                // 2-px accent stripe on the left edge marks the selected row.
                g.m_280509_(lx + 1, iy, lx + 3,   iy + ITEM_H, COLOR_ACCENT);
            } else if (isHov) {
                g.m_280509_(lx + 1, iy, lx + lw - 1, iy + ITEM_H, COLOR_BG_HOVER);
            } else {
                g.m_280509_(lx + 1, iy, lx + lw - 1, iy + ITEM_H, COLOR_BG_ITEM);
            }
            // A 1-px line at the bottom of each row separates it from the next.
            g.m_280509_(lx + 1, iy + ITEM_H - 1, lx + lw - 1, iy + ITEM_H, COLOR_BORDER);

            // Avatar
            int aSize = 18, aX = lx + 8, aY = iy + (ITEM_H - aSize) / 2;
            g.m_280509_(aX, aY, aX + aSize, aY + aSize, isAct ? COLOR_GREEN_DIM : COLOR_BORDER);
            // An empty name shows '?' instead of a first letter.
            char ch = voice.name.isEmpty() ? '?' : Character.toUpperCase(voice.name.charAt(0));
            // The color index comes from the name's String.hashCode modulo 6, so a given name
            // keeps the same avatar color across frames.
            g.m_280137_(this.f_96547_, String.valueOf(ch), aX + aSize / 2, aY + 5,
                    isAct ? COLOR_GREEN : avatarColors[Math.abs(voice.name.hashCode()) % avatarColors.length]);

            // İsim
            int maxNameWidth = lw - 96;
            // Drops one character at a time until the name fits or only 3 characters remain, then
            // appends "..". The result can be wider than maxNameWidth by the width of "..".
            String displayName = voice.name;
            while (this.f_96547_.m_92895_(displayName) > maxNameWidth && displayName.length() > 3)
                displayName = displayName.substring(0, displayName.length() - 1);
            if (!displayName.equals(voice.name)) displayName += "..";

            // Text color: white if the row is selected, else green if it is the active voice, else
            // light gray.
            g.m_280488_(this.f_96547_, displayName,
                    lx + 32, iy + 10,
                    isSel ? COLOR_WHITE : (isAct ? COLOR_GREEN : 0xFFCCCCCC));

            // Sağ taraf — yıldız, play, badge sırayla sağdan sola
                int rightEdge = lx + lw - 6;

                // yıldız
                int starX = rightEdge - 8;
                boolean starHov = mouseX >= starX - 2 && mouseX <= starX + 10
                                && mouseY >= iy && mouseY <= iy + ITEM_H;
                g.m_280488_(this.f_96547_, isFav ? "\u2605" : "\u2606", starX, iy + 10,
                        isFav ? COLOR_YELLOW : (starHov ? COLOR_GRAY : COLOR_GRAY_DIM));
                // Glyphs are placed from right to left. With lx = px+10 and lw = 340, the star is
                // at px+336, play at px+322, and the badge's right edge at px+314.
                rightEdge = starX - 6;

                // play
                int previewX = rightEdge - 8;
                boolean previewHov = mouseX >= previewX - 2 && mouseX <= previewX + 10
                                && mouseY >= iy && mouseY <= iy + ITEM_H;
                // Shows a square for stop while previewing and a triangle for play otherwise.
                g.m_280488_(this.f_96547_, isPreviewing ? "\u25a0" : "\u25b6", previewX, iy + 10,
                        isPreviewing ? COLOR_RED : (previewHov ? COLOR_ACCENT : COLOR_GRAY_DIM));
                rightEdge = previewX - 8;

                // ACT badge
                if (isAct) {
                    // Right-aligned to rightEdge by measuring the text width.
                    int badgeX = rightEdge - this.f_96547_.m_92895_("ACT");
                    g.m_280488_(this.f_96547_, "ACT", badgeX, iy + 10, COLOR_GREEN);
                }

                // > (seçili)
                if (isSel && !isAct) {
                    // Uses the same slot as the ACT badge, so the two never overlap.
                    g.m_280488_(this.f_96547_, ">", rightEdge - 8, iy + 10, COLOR_ACCENT);
                }
        }

        // Ends the clip begun before the row loop, so the scrollbar and buttons below are drawn
        // unclipped.
        g.m_280618_();

        // Scrollbar
        if (filteredVoices.size() > visibleItems()) {
            // The track spans the full list height.
            int sbH  = lb - lt;
            // Thumb height is proportional to the visible share, with at least 16 px. For 30
            // voices it is 266 * 9 / 30 = 79.
            int thH  = Math.max(16, sbH * visibleItems() / filteredVoices.size());
            // At least 1, which keeps the division on the next line from being zero.
            int maxSc = Math.max(1, filteredVoices.size() - visibleItems());
            // Continuing the example, an offset of 21 out of 21 puts the thumb at lt + 187, flush
            // with the bottom.
            int thY  = lt + (sbH - thH) * scrollOffset / maxSc;
            g.m_280509_(lx + lw - 5, lt, lx + lw - 2, lb, COLOR_BG_HEADER);
            g.m_280509_(lx + lw - 5, thY, lx + lw - 2, thY + thH, COLOR_BORDER);
        }

        // ── Bottom buttons ──
        int btnY = py + PANEL_H - 70;
        // Two buttons 166 px wide: Select spans px+12 to px+178 and Cancel spans px+182 to px+348.
        int btnW = 166;
        // The same test as confirmSelection, so the button looks enabled exactly when a click
        // would act.
        boolean canSel = selectedIndex >= 0 && selectedIndex < filteredVoices.size();

        g.m_280509_(px + 12, btnY, px + 12 + btnW, btnY + 24,
                canSel ? COLOR_BTN_ACTIVE : 0xFF111122);
        drawBorder(g, px + 12, btnY, btnW, 24, canSel ? COLOR_ACCENT : COLOR_BORDER);
        Icons.draw(g, Icons.CHECK, px + 16, btnY + 4, 16);
        g.m_280488_(this.f_96547_, "Select Voice", px + 34, btnY + 8, canSel ? COLOR_ACCENT : COLOR_GRAY_DIM);

        g.m_280509_(px + 16 + btnW, btnY, px + 16 + btnW * 2, btnY + 24, COLOR_BTN_NORMAL);
        drawBorder(g, px + 16 + btnW, btnY, btnW, 24, COLOR_BORDER);
        Icons.draw(g, Icons.CLOSE, px + 20 + btnW, btnY + 4, 16);
        g.m_280488_(this.f_96547_, "Cancel", px + 38 + btnW, btnY + 8, COLOR_GRAY);
    }

    /**
     * Sections are stacked from py+65 at heights 62, 52, 60 and 32, with steps of 70, 60 and 68,
     * so the sound effect section starts at sy+130, the offset m_6375_ uses.
     */
    private void renderSettingsTab(GuiGraphics g, int px, int py, int mouseX, int mouseY) {
        int cx = px + 10, cw = PANEL_W - 20;
        int sy = py + 65;

        // API Key section
        g.m_280509_(cx, sy, cx + cw, sy + 62, COLOR_BG_DARK);
        drawBorder(g, cx, sy, cw, 62, COLOR_BORDER);
        Icons.draw(g, Icons.KEY, cx + 8, sy + 8, 16);
        g.m_280488_(this.f_96547_, "API Key", cx + 28, sy + 10, COLOR_WHITE);
        g.m_280488_(this.f_96547_, "elevenlabs.io", cx + 28, sy + 22, 0xFF6666FF);
        Icons.draw(g, Icons.LOCK, cx + 8, sy + 38, 16);
        // A null key shows "Not configured". Otherwise only the last six characters follow a fixed
        // prefix, and a key shorter than six is shown whole because of Math.max.
        String apiKey = mod.getConfig().getApiKey();
        String masked = apiKey != null
                ? "sk-..." + apiKey.substring(Math.max(0, apiKey.length() - 6))
                : "Not configured";
        g.m_280488_(this.f_96547_, masked, cx + 28, sy + 42, COLOR_GRAY);
        // Change button
        boolean chHov = mouseX >= cx + cw - 82 && mouseX <= cx + cw - 4
                      && mouseY >= sy + 38 && mouseY <= sy + 56;
        // Its rectangle, cx+cw-82 to cx+cw-4 by sy+38 to sy+56, is the one m_6375_ tests to open
        // ApiKeyScreen.
        g.m_280509_(cx + cw - 82, sy + 38, cx + cw - 4, sy + 56,
                chHov ? COLOR_BTN_ACTIVE : COLOR_BTN_NORMAL);
        drawBorder(g, cx + cw - 82, sy + 38, 78, 18, chHov ? COLOR_ACCENT : COLOR_BORDER);
        g.m_280137_(this.f_96547_, "Change", cx + cw - 43, sy + 43, chHov ? COLOR_ACCENT : COLOR_GRAY);

        // Active voice section
        sy += 70;
        g.m_280509_(cx, sy, cx + cw, sy + 52, COLOR_BG_DARK);
        drawBorder(g, cx, sy, cw, 52, COLOR_BORDER);
        Icons.draw(g, Icons.MIC, cx + 8, sy + 8, 16);
        g.m_280488_(this.f_96547_, "Active Voice", cx + 28, sy + 10, COLOR_WHITE);
        Icons.draw(g, Icons.SPEAKER, cx + 8, sy + 30, 16);
        String vn = mod.getConfig().getVoiceName();
        // A null voice name is shown as "Not selected" in gray, and a set name in green.
        g.m_280488_(this.f_96547_, vn != null ? vn : "Not selected", cx + 28, sy + 34,
                vn != null ? COLOR_GREEN : COLOR_GRAY);

        // Sound effect section
        sy += 60;
        g.m_280509_(cx, sy, cx + cw, sy + 60, COLOR_BG_DARK);
        drawBorder(g, cx, sy, cw, 60, COLOR_BORDER);
        Icons.draw(g, Icons.WAVE, cx + 8, sy + 8, 16);
        g.m_280488_(this.f_96547_, "Sound Effect", cx + 28, sy + 10, COLOR_WHITE);
        g.m_280488_(this.f_96547_, "Applies reverb/echo to your voice", cx + 8, sy + 22, COLOR_GRAY_DIM);

        // effects holds the values stored in the config and effectLabels the text shown; both are
        // indexed by the same i.
        String[] effects = {"none", "room", "cave"};
        String[] effectLabels = {"Normal", "Room", "Cave"};
        // (340 - 16) / 3 gives buttons 108 px wide, at cx+8, cx+118 and cx+228.
        int efBtnW = (cw - 16) / 3;
        for (int i = 0; i < 3; i++) {
            int bx = cx + 8 + i * (efBtnW + 2);
            int by = sy + 34;
            // If the stored effect matches none of the three values, no button is highlighted.
            boolean active = mod.getConfig().getSoundEffect().equals(effects[i]);
            boolean hov = mouseX >= bx && mouseX <= bx + efBtnW
                        && mouseY >= by && mouseY <= by + 20;
            g.m_280509_(bx, by, bx + efBtnW, by + 20,
                    active ? COLOR_BTN_ACTIVE : (hov ? COLOR_BG_HOVER : COLOR_BTN_NORMAL));
            drawBorder(g, bx, by, efBtnW, 20, active ? COLOR_ACCENT : COLOR_BORDER);
            g.m_280137_(this.f_96547_, effectLabels[i], bx + efBtnW / 2, by + 6,
                    active ? COLOR_ACCENT : COLOR_GRAY);
        }

        // Version info
        sy += 68;
        g.m_280509_(cx, sy, cx + cw, sy + 32, COLOR_BG_DARK);
        drawBorder(g, cx, sy, cw, 32, COLOR_BORDER);
        Icons.draw(g, Icons.DEVICE, cx + 8, sy + 8, 16);
        g.m_280488_(this.f_96547_, "Speaking Device  v2.0.0", cx + 28, sy + 8, COLOR_WHITE);
        g.m_280488_(this.f_96547_, "by: voxcrafter", cx + 28, sy + 20, COLOR_GRAY_DIM);
    }

    /**
     * Draws a 72-px usage box, then an 80-px step to a 202-px history box; m_6375_ uses the same
     * offsets for Refresh and the play buttons.
     */
    private void renderAdvancedTab(GuiGraphics g, int px, int py, int mouseX, int mouseY) {
        int cx = px + 10, cw = PANEL_W - 20;
        int ry = py + 65;

        // Character usage section
        g.m_280509_(cx, ry, cx + cw, ry + 72, COLOR_BG_DARK);
        drawBorder(g, cx, ry, cw, 72, COLOR_BORDER);
        Icons.draw(g, Icons.WARNING, cx + 8, ry + 8, 16);
        g.m_280488_(this.f_96547_, "Character Usage", cx + 28, ry + 10, COLOR_WHITE);

        // Refresh button
        boolean refHov = mouseX >= cx + cw - 62 && mouseX <= cx + cw - 4
                       && mouseY >= ry + 6 && mouseY <= ry + 22;
        g.m_280509_(cx + cw - 62, ry + 6, cx + cw - 4, ry + 22,
                refHov ? COLOR_BTN_ACTIVE : COLOR_BTN_NORMAL);
        drawBorder(g, cx + cw - 62, ry + 6, 58, 16, COLOR_BORDER);
        Icons.draw(g, Icons.REFRESH, cx + cw - 60, ry + 7, 16);
        g.m_280488_(this.f_96547_, "Refresh", cx + cw - 44, ry + 9, COLOR_GRAY);

        // Until data arrives, shows "Loading..." while a request is pending and a prompt
        // otherwise.
        if (rateLimitInfo == null) {
            g.m_280488_(this.f_96547_, loadingRateLimit ? "Loading..." : "Click Refresh",
                    cx + 8, ry + 32, COLOR_GRAY);
        } else {
            // Progress bar
            int barW = cw - 16, barX = cx + 8, barY = ry + 30;
            float pct = rateLimitInfo.getPercent();
            // With a 324-px bar and 0.5 usage, fillW is 162.
            int fillW = (int)(barW * pct);
            // Red above 0.9, yellow above 0.7, green otherwise.
            int barColor = pct > 0.9f ? COLOR_RED : pct > 0.7f ? COLOR_YELLOW : COLOR_GREEN;
            g.m_280509_(barX, barY, barX + barW, barY + 12, 0xFF111122);
            drawBorder(g, barX, barY, barW, 12, COLOR_BORDER);
            // The fill is inset by 1 px on each side, so widths of 2 px or less are skipped rather
            // than drawing an empty or inverted rectangle.
            if (fillW > 2)
                g.m_280509_(barX + 1, barY + 1, barX + fillW - 1, barY + 11, barColor);
            g.m_280488_(this.f_96547_,
                    rateLimitInfo.used + " / " + rateLimitInfo.limit
                    + "  (" + rateLimitInfo.tier + ")",
                    cx + 8, ry + 48, COLOR_GRAY);
            String rem = rateLimitInfo.getRemaining() + " remaining";
            // Right-aligned 8 px from the box edge by subtracting the measured text width.
            g.m_280488_(this.f_96547_, rem, cx + cw - 8 - this.f_96547_.m_92895_(rem), ry + 48, COLOR_GRAY_DIM);
        }

        // Message History
        ry += 80;
        g.m_280509_(cx, ry, cx + cw, ry + 202, COLOR_BG_DARK);
        drawBorder(g, cx, ry, cw, 202, COLOR_BORDER);
        Icons.draw(g, Icons.SPEAKER, cx + 8, ry + 8, 16);
        g.m_280488_(this.f_96547_, "Message History", cx + 28, ry + 10, COLOR_WHITE);
        g.m_280509_(cx, ry + 26, cx + cw, ry + 27, COLOR_BORDER);

        // Read from the config each frame, so entries added elsewhere show up at once.
        List<String> history = mod.getConfig().getMessageHistory();
        if (history.isEmpty()) {
            g.m_280137_(this.f_96547_, "No history yet", cx + cw / 2, ry + 100, COLOR_GRAY_DIM);
        } else {
            // The rows area runs from ry+28 to ry+200, and rows start 2 px below its top.
            int listTop = ry + 28, listBot = ry + 200;
            g.m_280588_(cx + 1, listTop, cx + cw - 1, listBot);
            for (int i = 0; i < history.size(); i++) {
                // historyScroll is subtracted in pixels, so rows slide smoothly rather than by
                // whole rows.
                int iy = listTop + 2 + i * 18 - historyScroll;
                if (iy + 18 < listTop || iy > listBot) continue;
                String msg = history.get(i);
                boolean hov = mouseX >= cx && mouseX <= cx + cw
                            && mouseY >= iy && mouseY <= iy + 18;
                if (hov) g.m_280509_(cx + 1, iy, cx + cw - 1, iy + 18, COLOR_BG_HOVER);
                g.m_280509_(cx + 1, iy + 17, cx + cw - 1, iy + 18, COLOR_BORDER);
                // Leaves 30 px on the right for the play glyph, and truncates with the same loop
                // used for voice names.
                int maxW = cw - 30;
                String display = msg;
                while (this.f_96547_.m_92895_(display) > maxW && display.length() > 3)
                    display = display.substring(0, display.length() - 1);
                if (!display.equals(msg)) display += "..";
                g.m_280488_(this.f_96547_, display, cx + 8, iy + 5, 0xFFCCCCCC);
                // Play button
                boolean playHov = mouseX >= cx + cw - 20 && mouseX <= cx + cw - 4
                                && mouseY >= iy && mouseY <= iy + 18;
                g.m_280488_(this.f_96547_, "\u25b6", cx + cw - 16, iy + 5,
                        playHov ? COLOR_ACCENT : COLOR_GRAY_DIM);
            }
            // Ends the clip inside the non-empty branch, the only branch that began it.
            g.m_280618_();
        }
    }

    /**
     * The bar starts 42 px above the panel bottom and is split into three 120-px tabs that fill
     * the panel width exactly.
     */
    private void renderTabBar(GuiGraphics g, int px, int py, int mouseX, int mouseY) {
        int barY = py + PANEL_H - 42;
int tabW = PANEL_W / 3;
        g.m_280509_(px, barY, px + PANEL_W, py + PANEL_H, COLOR_BG_DARK);
        g.m_280509_(px, barY, px + PANEL_W, barY + 1, COLOR_BORDER);

        String[] tabNames = {"Voices", "Settings", "Advanced"};
        int[] tabIcons = {Icons.MIC, Icons.SETTINGS, Icons.WAVE};
        for (int i = 0; i < 3; i++) {
            int tx = px + i * tabW;
            // There is no upper bound on y, since the bar runs to the bottom of the panel.
            boolean hov = mouseX >= tx && mouseX <= tx + tabW && mouseY >= barY;
            g.m_280509_(tx, barY, tx + tabW, py + PANEL_H,
                    activeTab == i ? COLOR_BG_HEADER : (hov ? COLOR_BG_HOVER : COLOR_BG_DARK));
            if (activeTab == i) g.m_280509_(tx, barY, tx + tabW, barY + 2, COLOR_ACCENT);
            Icons.draw(g, tabIcons[i], tx + tabW / 2 - 14, barY + 4, 16);
            g.m_280137_(this.f_96547_, tabNames[i], tx + tabW / 2 + 6,
                    barY + 24, activeTab == i ? COLOR_ACCENT : COLOR_GRAY);
            // Draws dividers only after the first two tabs, so none appear at the panel's right
            // edge.
            if (i < 2)
                g.m_280509_(tx + tabW, barY + 4, tx + tabW + 1, py + PANEL_H - 4, COLOR_BORDER);
        }
    }

    // ── Input ────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Tests the tab bar first on every tab, then only the active tab's controls. The first hit
        // returns true, and clicks that hit nothing go to super.
        int px = px(), py = py();

        // Tab bar
        int barY = py + PANEL_H - 42;
int tabW = PANEL_W / 3;
// Tab boundaries are inclusive on both sides, so x = px+120 matches tab 0 first because the loop
// stops at the first hit.
if (my >= barY) {
    for (int i = 0; i < 3; i++) {
        if (mx >= px + i * tabW && mx <= px + (i + 1) * tabW) {
            activeTab = i;
            // Opening the Advanced tab fetches usage only when nothing is stored yet.
            if (i == 2 && rateLimitInfo == null) loadRateLimit();
            return true;
        }
    }
        }

        if (activeTab == 0) {
            // Sort buttons
            int sw = 106;
            // These must match the sortX values in renderVoiceTab.
            int[] sortX = {px + 12, px + 12 + sw + 2, px + 12 + (sw + 2) * 2};
            for (int i = 0; i < 3; i++) {
                if (mx >= sortX[i] && mx <= sortX[i] + sw && my >= py + 94 && my <= py + 114) {
                    sortMode = i;
                    // Re-sorting keeps the highlighted voice, because applyFilters looks it up by
                    // id again.
                    applyFilters();
                    return true;
                }
            }

            // Voice list
            int lx = px + 10, lt = listTop(), lb = listBottom(), lw = PANEL_W - 20;
            if (mx >= lx && mx <= lx + lw && my >= lt && my <= lb) {
                // The cast truncates toward zero. Since my is at least lt here, the click at lt+60
                // with an offset of 3 gives 60 / 28 = 2, so row 5.
                int clickedIdx = (int)(my - lt) / ITEM_H + scrollOffset;
                if (clickedIdx >= 0 && clickedIdx < filteredVoices.size()) {
                    ElevenLabsAPI.VoiceInfo voice = filteredVoices.get(clickedIdx);

                    // Yıldız
                    int starX = lx + lw - 14;
                    if (mx >= starX - 2 && mx <= starX + 12) {
                        // Re-filtering moves the voice into or out of the favorites group at the
                        // top, and the selection follows it by id.
                        mod.getConfig().toggleFavorite(voice.id);
                        applyFilters();
                        return true;
                    }
                    // Play
                    int previewX = lx + lw - 30;
                    if (mx >= previewX - 2 && mx <= previewX + 12) {
                        previewVoice(voice.id);
                        return true;
                    }
                    // Clicking a row only selects it; the config changes only through Select
                    // Voice.
                    selectedIndex = clickedIdx;
                    return true;
                }
            }

            // Bottom buttons
            int btnY = py + PANEL_H - 70;
            int btnW = 166;
            // Select Voice; confirmSelection ignores the click when there is no valid row.
            if (mx >= px + 12 && mx <= px + 12 + btnW && my >= btnY && my <= btnY + 24) {
                confirmSelection();
                return true;
            }
            // Cancel calls m_7379_ without saving the selection.
            if (mx >= px + 16 + btnW && mx <= px + 16 + btnW * 2 && my >= btnY && my <= btnY + 24) {
                m_7379_();
                return true;
            }
        }

        // Settings tab
        if (activeTab == 1) {
            int cx = px + 10, cw = PANEL_W - 20;
            int sy = py + 65;
            // API Key change button
            if (mx >= cx + cw - 82 && mx <= cx + cw - 4 && my >= sy + 38 && my <= sy + 56) {
                // Passes a new ApiKeyScreen to f_96541_.m_91152_.
                f_96541_.m_91152_(new ApiKeyScreen(mod));
                return true;
            }
            // Sound effect buttons
            int ey = sy + 130;
            // The order must match renderSettingsTab's effects array, because the clicked index
            // picks the value that is stored.
            String[] effects = {"none", "room", "cave"};
            int efBtnW = (cw - 16) / 3;
            for (int i = 0; i < 3; i++) {
                int bx = cx + 8 + i * (efBtnW + 2);
                // ey+34 to ey+54 matches the buttons drawn at sy+34, 20 px tall, inside the
                // section at py+195.
                if (mx >= bx && mx <= bx + efBtnW && my >= ey + 34 && my <= ey + 54) {
                    mod.getConfig().setSoundEffect(effects[i]);
                    return true;
                }
            }
        }

        // Advanced tab
        if (activeTab == 2) {
            int cx = px + 10, cw = PANEL_W - 20;
            int ry = py + 65;
            // Refresh button
            if (mx >= cx + cw - 62 && mx <= cx + cw - 4 && my >= ry + 6 && my <= ry + 22) {
                // Nulling the info first makes the tab show "Loading..." immediately. If a request
                // is already pending, loadRateLimit returns and that request fills it in.
                rateLimitInfo = null;
                loadRateLimit();
                return true;
            }
            // History play buttons
            ry += 80;
            List<String> history = mod.getConfig().getMessageHistory();
            for (int i = 0; i < history.size(); i++) {
                // ry+30 equals the render's listTop+2, so the click rows line up with the drawn
                // rows at the same historyScroll.
                int iy = ry + 30 + i * 18 - historyScroll;
                if (mx >= cx + cw - 20 && mx <= cx + cw - 4 && my >= iy && my <= iy + 18) {
                    String msg = history.get(i);
                    // Speaks the stored message with whatever voice is configured now; a failure
                    // is dropped without changing the status.
                    mod.getElevenLabsAPI().textToSpeechAsync(msg)
                            .thenAccept(audio -> f_96541_.execute(() ->
                                    ClientAudioPlayer.playWav(audio)))
                            .exceptionally(e -> null);
                    return true;
                }
            }
        }

        return super.m_6375_(mx, my, btn);
    }

    /**
     * On the voice list, each whole unit of delta moves one row, clamped to the same limits as
     * render. On the Advanced tab, each unit moves the history 18 px, anywhere on screen. The int
     * casts truncate, so a delta with magnitude under 1 moves nothing.
     */
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int px = px(), lx = px + 10, lw = PANEL_W - 20;
        if (activeTab == 0 && mx >= lx && mx <= lx + lw
                && my >= listTop() && my <= listBottom()) {
            scrollOffset = Math.max(0,
                    Math.min(scrollOffset - (int)delta,
                            Math.max(0, filteredVoices.size() - visibleItems())));
            return true;
        }
        if (activeTab == 2) {
            // Only the lower bound is applied here; scrolling up past the top stops at 0.
            historyScroll = Math.max(0, historyScroll - (int)(delta * 18));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    // ── Helpers ──────────────────────────────────────────

    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Top, bottom, left and right strips of 1 px, all inside the w by h box; the corners are
        // painted twice.
        g.m_280509_(x,         y,         x + w,     y + 1,     color);
        g.m_280509_(x,         y + h - 1, x + w,     y + h,     color);
        g.m_280509_(x,         y,         x + 1,     y + h,     color);
        g.m_280509_(x + w - 1, y,         x + w,     y + h,     color);
    }

    @Override
    public boolean m_6913_() { return true; }
}
