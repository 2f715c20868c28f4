package io.zalvitra.push;

import android.view.LayoutInflater;

import dagger.internal.DoubleCheck;

import io.zalvitra.inapp.PopupMessageView;
import io.zalvitra.inapp.PopupViewFactory;

import javax.inject.Provider;

/**
 * The in-app component, wired by hand from the factories: one per message, built from an
 * InAppMessageModule. The views are memoized, so each build method returns the same view on every
 * call; the view inflates its layout later, in createLayoutListener.
 */
public final class InAppPresenter {
    public final Provider<LayoutInflater> layoutInflaterProvider;
    public final InAppMessageFactory inAppMessageProvider;
    public final Provider<PopupMessageView> popupViewProvider;
    public final Provider<StickyDefaultView> stickyDefaultViewProvider;
    public final Provider<StickyButtonView> stickyButtonViewProvider;

    public InAppPresenter(Builder builder) {
        this.layoutInflaterProvider = DoubleCheck.provider(LayoutInflaterFactory.create(builder.module));
        this.inAppMessageProvider = InAppMessageFactory.create(builder.module);
        this.popupViewProvider = DoubleCheck.provider(PopupViewFactory.create(layoutInflaterProvider, inAppMessageProvider));
        this.stickyDefaultViewProvider = DoubleCheck.provider(InAppMessageViewFactory.create(layoutInflaterProvider, inAppMessageProvider));
        this.stickyButtonViewProvider = DoubleCheck.provider(StickyButtonViewFactory.create(layoutInflaterProvider, inAppMessageProvider));
    }

    public InAppViewBinder buildPopup() {
        return popupViewProvider.get();
    }

    public InAppViewBinder buildStickyDefault() {
        return stickyDefaultViewProvider.get();
    }

    public InAppViewBinder buildStickyButton() {
        return stickyButtonViewProvider.get();
    }

    public static final class Builder {
        public InAppMessageModule module;

        public Builder setModule(InAppMessageModule module) {
            this.module = module;
            return this;
        }
    }
}
