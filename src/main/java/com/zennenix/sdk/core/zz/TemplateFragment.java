/*
 * Builds one pager page at run time from the templates held by the hosting TemplateActivity, with
 * no layout resource. The page index travels in the fragment's arguments, so pages must come from
 * newInstance, and the host must be a TemplateActivity or the cast in onCreateView fails. Each
 * component of the chosen template becomes a full-size web or image view, and all of them are
 * stacked in one FrameLayout.
 */
package com.zennenix.sdk.core.zz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zennenix.sdk.core.service.models.Component;
import com.zennenix.sdk.core.service.models.Template;
import com.zennenix.sdk.core.ui.template.TemplateActivity;

import java.util.List;

/**
 * One page of a campaign: the components of the template at its index in the activity's
 * notification, a web page or an image each; tapping a component with an action opens the
 * action's value.
 */
public final class TemplateFragment extends Fragment {

    public static final Companion Companion = new Companion();

    private static final String ARG_INDEX = "template_index";

    public static final class Companion {
        private Companion() {
        }

        public TemplateFragment newInstance(int index) {
            TemplateFragment fragment = new TemplateFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_INDEX, index);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout page = new FrameLayout(requireContext());
        TemplateActivity activity = (TemplateActivity) requireActivity();
        List<Template> templates = activity.notification == null ? null : activity.notification.getTemplates();
        // requireArguments throws for a fragment not made by newInstance; a missing notification,
        // null templates or an index past the end gives an empty page, not an error.
        int index = requireArguments().getInt(ARG_INDEX);
        if (templates == null || index >= templates.size()) {
            return page;
        }
        for (Component component : templates.get(index).getComponents()) {
            View view;
            // Only the exact type "web" gets a WebView; any other type, null included, is treated
            // as an image URL and loaded by Glide into the ImageView.
            if ("web".equals(component.getType())) {
                WebView webView = new WebView(requireContext());
                webView.loadUrl(component.getUrl());
                view = webView;
            } else {
                ImageView imageView = new ImageView(requireContext());
                Glide.with(imageView).load(component.getUrl()).into(imageView);
                view = imageView;
            }
            // A component is clickable only when it has both an action and a non-null action
            // value; otherwise its view gets no listener.
            if (component.getAction() != null && component.getAction().getValue() != null) {
                String value = component.getAction().getValue();
                // The lambda captures the value read now, and each tap parses it as a URI and
                // starts an ACTION_VIEW intent for it.
                view.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value))));
            }
            // MATCH_PARENT on both axes lays every component over the whole page, so later
            // components cover earlier ones where they are opaque.
            page.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return page;
    }
}
