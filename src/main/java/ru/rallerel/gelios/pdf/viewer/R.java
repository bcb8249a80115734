package ru.rallerel.gelios.pdf.viewer;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int pdfView_actionBarTint = 2130773031;
        public static int pdfView_backIcon = 2130773032;
        public static int pdfView_backgroundColor = 2130773033;
        public static int pdfView_divider = 2130773034;
        public static int pdfView_downloadIcon = 2130773035;
        public static int pdfView_downloadIconTint = 2130773036;
        public static int pdfView_enableLoadingForPages = 2130773037;
        public static int pdfView_engine = 2130773038;
        public static int pdfView_page_margin = 2130773039;
        public static int pdfView_page_marginBottom = 2130773040;
        public static int pdfView_page_marginLeft = 2130773041;
        public static int pdfView_page_marginRight = 2130773042;
        public static int pdfView_page_marginTop = 2130773043;
        public static int pdfView_progressBar = 2130773044;
        public static int pdfView_quality = 2130773045;
        public static int pdfView_showDivider = 2130773046;
        public static int pdfView_titleTextStyle = 2130773047;

        private attr() {
        }
    }

    public static final class color {
        public static int pdf_share_color = 2131100675;

        private color() {
        }
    }

    public static final class drawable {
        public static int divider = 2131230907;
        public static int ic_arrow_back = 2131230918;
        public static int ic_arrow_back_alt = 2131230919;
        public static int ic_share_24 = 2131231102;
        public static int page_counter = 2131231320;

        private drawable() {
        }
    }

    public static final class id {
        public static int container_view = 2131362021;
        public static int download = 2131362082;
        public static int enhanced = 2131362109;
        public static int fast = 2131362127;
        public static int google = 2131362152;
        public static int internal = 2131362206;
        public static int iv_share_pdf = 2131362238;
        public static int loading_page = 2131362269;
        public static int main_layout = 2131362277;
        public static int normal = 2131362374;
        public static int pageNo = 2131362409;
        public static int pageNumber = 2131362410;
        public static int pageView = 2131362411;
        public static int pdfView = 2131362427;
        public static int pdf_view_page_loading_progress = 2131362428;
        public static int progressBar = 2131362444;
        public static int recyclerView = 2131362454;
        public static int toolbar = 2131362631;
        public static int tvAppBarTitle = 2131362661;
        public static int view_toolbar = 2131362739;
        public static int webView = 2131362750;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_pdf_viewer_new = 2131558434;
        public static int list_item_pdf_page = 2131558522;
        public static int pdf_rendererview = 2131558598;
        public static int pdf_view_page_loading_layout = 2131558599;
        public static int pdf_view_page_no = 2131558600;
        public static int pdf_view_tool_bar = 2131558601;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu = 2131689472;

        private menu() {
        }
    }

    public static final class string {
        public static int content_des = 2131951754;
        public static int pdfView_appName = 2131952125;
        public static int pdfView_page_no = 2131952126;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_PdfView_Dark = 2132018073;
        public static int Theme_PdfView_Light = 2132018074;
        public static int Theme_PdfView_SelectedTheme = 2132018075;
        public static int pdfView_progressBarStyle = 2132018777;
        public static int pdfView_titleTextAppearance = 2132018778;
        public static int pdfView_titleTextAppearanceDark = 2132018779;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] PdfRendererView = {2130773034, 2130773037, 2130773038, 2130773039, 2130773040, 2130773041, 2130773042, 2130773043, 2130773045, 2130773046};
        public static int PdfRendererView_pdfView_divider = 0;
        public static int PdfRendererView_pdfView_enableLoadingForPages = 1;
        public static int PdfRendererView_pdfView_engine = 2;
        public static int PdfRendererView_pdfView_page_margin = 3;
        public static int PdfRendererView_pdfView_page_marginBottom = 4;
        public static int PdfRendererView_pdfView_page_marginLeft = 5;
        public static int PdfRendererView_pdfView_page_marginRight = 6;
        public static int PdfRendererView_pdfView_page_marginTop = 7;
        public static int PdfRendererView_pdfView_quality = 8;
        public static int PdfRendererView_pdfView_showDivider = 9;

        private styleable() {
        }
    }
}
