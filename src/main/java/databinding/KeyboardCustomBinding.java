/*
 * Gives typed access to the views of an already inflated keyboard layout whose root is a
 * FrameLayout. The static bind method casts that root and passes it to the private constructor.
 * The constructor looks up every child once with findViewById and stores it in a final public
 * field, so callers read fields such as aCard instead of searching the tree each time. getRoot
 * returns the same root, as ViewBinding requires. Nothing here inflates the layout or keeps other
 * state; the caller owns the view tree.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.jalverix.amharic.english.keyboard.typing.R;

/** View binding for res/layout/keyboard_custom.xml (written by hand; field names are the view ids). */
public final class KeyboardCustomBinding implements ViewBinding {
    /**
     * The view passed to bind, kept so getRoot can return it; every other field is found beneath
     * it.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final LinearLayout l1;
    /**
     * Found under the id keyboardBackground and typed as LinearLayout, so the layout's view with
     * that id must be one.
     */
    @NonNull
    public final LinearLayout keyboardBackground;
    /**
     * Four ImageViews, icon1 to icon4, each looked up by its own id in the constructor.
     */
    @NonNull
    public final ImageView icon1;
    @NonNull
    public final ImageView icon2;
    @NonNull
    public final ImageView icon3;
    @NonNull
    public final ImageView icon4;
    /**
     * One CardView field per letter, aCard to zCard, 26 in all in alphabetical order, matched by
     * the TextView fields aTv to zTv further down.
     */
    @NonNull
    public final CardView aCard;
    @NonNull
    public final CardView bCard;
    @NonNull
    public final CardView cCard;
    @NonNull
    public final CardView dCard;
    @NonNull
    public final CardView eCard;
    @NonNull
    public final CardView fCard;
    @NonNull
    public final CardView gCard;
    @NonNull
    public final CardView hCard;
    @NonNull
    public final CardView iCard;
    @NonNull
    public final CardView jCard;
    @NonNull
    public final CardView kCard;
    @NonNull
    public final CardView lCard;
    @NonNull
    public final CardView mCard;
    @NonNull
    public final CardView nCard;
    @NonNull
    public final CardView oCard;
    @NonNull
    public final CardView pCard;
    @NonNull
    public final CardView qCard;
    @NonNull
    public final CardView rCard;
    @NonNull
    public final CardView sCard;
    @NonNull
    public final CardView tCard;
    @NonNull
    public final CardView uCard;
    @NonNull
    public final CardView vCard;
    @NonNull
    public final CardView wCard;
    @NonNull
    public final CardView xCard;
    @NonNull
    public final CardView yCard;
    @NonNull
    public final CardView zCard;
    /**
     * Cards for dot, comma, space and oneTwoThree; like the letter cards, each has a TextView
     * field of the same prefix below.
     */
    @NonNull
    public final CardView dotCard;
    @NonNull
    public final CardView commaCard;
    @NonNull
    public final CardView spaceCard;
    @NonNull
    public final CardView oneTwoThreeCard;
    /**
     * emojiCard, capsCard, enterCard and clearCard are the only cards with no matching TextView
     * field in this binding.
     */
    @NonNull
    public final CardView emojiCard;
    @NonNull
    public final CardView capsCard;
    @NonNull
    public final CardView enterCard;
    @NonNull
    public final CardView clearCard;
    /**
     * TextViews aTv to zTv. With the four below that makes 30 TextView fields, against 34 CardView
     * fields.
     */
    @NonNull
    public final TextView aTv;
    @NonNull
    public final TextView bTv;
    @NonNull
    public final TextView cTv;
    @NonNull
    public final TextView dTv;
    @NonNull
    public final TextView eTv;
    @NonNull
    public final TextView fTv;
    @NonNull
    public final TextView gTv;
    @NonNull
    public final TextView hTv;
    @NonNull
    public final TextView iTv;
    @NonNull
    public final TextView jTv;
    @NonNull
    public final TextView kTv;
    @NonNull
    public final TextView lTv;
    @NonNull
    public final TextView mTv;
    @NonNull
    public final TextView nTv;
    @NonNull
    public final TextView oTv;
    @NonNull
    public final TextView pTv;
    @NonNull
    public final TextView qTv;
    @NonNull
    public final TextView rTv;
    @NonNull
    public final TextView sTv;
    @NonNull
    public final TextView tTv;
    @NonNull
    public final TextView uTv;
    @NonNull
    public final TextView vTv;
    @NonNull
    public final TextView wTv;
    @NonNull
    public final TextView xTv;
    @NonNull
    public final TextView yTv;
    @NonNull
    public final TextView zTv;
    @NonNull
    public final TextView dotTv;
    @NonNull
    public final TextView commaTv;
    @NonNull
    public final TextView spaceTv;
    @NonNull
    public final TextView oneTwoThreeTv;

    /**
     * Private, so bind is the only way to build one. rootView is stored first and each id is then
     * resolved against it; 70 lookups in all. findViewById is generic, so each assignment casts to
     * the field's type and throws ClassCastException if the layout holds another view type under
     * that id. The lookups run only here, so views later added to or replaced in the tree are not
     * reflected in these final fields.
     */
    private KeyboardCustomBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        l1 = rootView.findViewById(R.id.l1);
        keyboardBackground = rootView.findViewById(R.id.keyboardBackground);
        icon1 = rootView.findViewById(R.id.icon1);
        icon2 = rootView.findViewById(R.id.icon2);
        icon3 = rootView.findViewById(R.id.icon3);
        icon4 = rootView.findViewById(R.id.icon4);
        aCard = rootView.findViewById(R.id.aCard);
        bCard = rootView.findViewById(R.id.bCard);
        cCard = rootView.findViewById(R.id.cCard);
        dCard = rootView.findViewById(R.id.dCard);
        eCard = rootView.findViewById(R.id.eCard);
        fCard = rootView.findViewById(R.id.fCard);
        gCard = rootView.findViewById(R.id.gCard);
        hCard = rootView.findViewById(R.id.hCard);
        iCard = rootView.findViewById(R.id.iCard);
        jCard = rootView.findViewById(R.id.jCard);
        kCard = rootView.findViewById(R.id.kCard);
        lCard = rootView.findViewById(R.id.lCard);
        mCard = rootView.findViewById(R.id.mCard);
        nCard = rootView.findViewById(R.id.nCard);
        oCard = rootView.findViewById(R.id.oCard);
        pCard = rootView.findViewById(R.id.pCard);
        qCard = rootView.findViewById(R.id.qCard);
        rCard = rootView.findViewById(R.id.rCard);
        sCard = rootView.findViewById(R.id.sCard);
        tCard = rootView.findViewById(R.id.tCard);
        uCard = rootView.findViewById(R.id.uCard);
        vCard = rootView.findViewById(R.id.vCard);
        wCard = rootView.findViewById(R.id.wCard);
        xCard = rootView.findViewById(R.id.xCard);
        yCard = rootView.findViewById(R.id.yCard);
        zCard = rootView.findViewById(R.id.zCard);
        dotCard = rootView.findViewById(R.id.dotCard);
        commaCard = rootView.findViewById(R.id.commaCard);
        spaceCard = rootView.findViewById(R.id.spaceCard);
        oneTwoThreeCard = rootView.findViewById(R.id.oneTwoThreeCard);
        emojiCard = rootView.findViewById(R.id.emojiCard);
        capsCard = rootView.findViewById(R.id.capsCard);
        enterCard = rootView.findViewById(R.id.enterCard);
        clearCard = rootView.findViewById(R.id.clearCard);
        aTv = rootView.findViewById(R.id.aTv);
        bTv = rootView.findViewById(R.id.bTv);
        cTv = rootView.findViewById(R.id.cTv);
        dTv = rootView.findViewById(R.id.dTv);
        eTv = rootView.findViewById(R.id.eTv);
        fTv = rootView.findViewById(R.id.fTv);
        gTv = rootView.findViewById(R.id.gTv);
        hTv = rootView.findViewById(R.id.hTv);
        iTv = rootView.findViewById(R.id.iTv);
        jTv = rootView.findViewById(R.id.jTv);
        kTv = rootView.findViewById(R.id.kTv);
        lTv = rootView.findViewById(R.id.lTv);
        mTv = rootView.findViewById(R.id.mTv);
        nTv = rootView.findViewById(R.id.nTv);
        oTv = rootView.findViewById(R.id.oTv);
        pTv = rootView.findViewById(R.id.pTv);
        qTv = rootView.findViewById(R.id.qTv);
        rTv = rootView.findViewById(R.id.rTv);
        sTv = rootView.findViewById(R.id.sTv);
        tTv = rootView.findViewById(R.id.tTv);
        uTv = rootView.findViewById(R.id.uTv);
        vTv = rootView.findViewById(R.id.vTv);
        wTv = rootView.findViewById(R.id.wTv);
        xTv = rootView.findViewById(R.id.xTv);
        yTv = rootView.findViewById(R.id.yTv);
        zTv = rootView.findViewById(R.id.zTv);
        dotTv = rootView.findViewById(R.id.dotTv);
        commaTv = rootView.findViewById(R.id.commaTv);
        spaceTv = rootView.findViewById(R.id.spaceTv);
        oneTwoThreeTv = rootView.findViewById(R.id.oneTwoThreeTv);
    }

    /**
     * Returns the FrameLayout given to bind, with the return type narrowed from View so callers
     * need no cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Binds an existing tree rather than inflating one. The argument is cast to FrameLayout, so
     * any other root type throws ClassCastException before a single lookup runs. Each call builds
     * a new binding and repeats all lookups, so keeping the returned object avoids that work.
     */
    @NonNull
    public static KeyboardCustomBinding bind(@NonNull View rootView) {
        return new KeyboardCustomBinding((FrameLayout) rootView);
    }
}
