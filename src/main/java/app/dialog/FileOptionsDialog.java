/*
 * Bottom sheet that shows share, rename and delete as a three-row list. When a row is tapped, a
 * DialogItemClickListener reports the row's position through itemClickListener and then dismisses
 * the sheet.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import voice.recorder.voicerecorder.R;

public final class FileOptionsDialog extends BottomSheetDialogFragment {
    /**
     * Read only when a row is tapped and may stay null; in that case a tap just dismisses the
     * sheet.
     */
    public FileOptionListener itemClickListener;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_bottom_sheet_dialog, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // This order fixes the positions the listener receives: 0 is share, 1 is rename, 2 is
        // delete.
        String[] options = {getString(R.string.dialog_file_share), getString(R.string.dialog_file_rename), getString(R.string.dialog_file_delete)};
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, options));
        listView.setOnItemClickListener(new DialogItemClickListener(this));
    }
}
