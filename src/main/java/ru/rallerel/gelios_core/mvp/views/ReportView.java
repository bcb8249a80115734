package ru.rallerel.gelios_core.mvp.views;

/**
 * The report screen reads its data from the ReportPresenter's streams, so it adds nothing to View.
 */
public interface ReportView extends View {
}
